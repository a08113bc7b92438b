package com.alroza.ppbe.core.command;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.core.demand.snmp.LegacyOutletKey;
import com.alroza.ppbe.core.demand.snmp.outlet.SwitchOutletCtrlValue;
import com.alroza.ppbe.core.device.demand.CellKey;
import com.alroza.ppbe.core.device.demand.DeviceProperty;
import com.alroza.ppbe.core.device.snmp.value.AlarmSetting;
import com.alroza.ppbe.core.snmp.demand.DemandCallback;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.team.DeviceSession;

/**
 * UPS commands over SNMP for one session, each one SET (ControlDemand) with the code of the
 * device's MIB: CPS-MIB upsAdvanceControl/upsAdvanceTest/upsAdvanceConfigAlarm/upsBankOutletControl,
 * PowerNet-MIB upsAdvControl/upsAdvTest/upsAdvConfigAlarm, XUPS-MIB xupsControl (delay 0 s) and
 * xupsTestStart. A command the MIB has no object for ends in callback.onError(null).
 */
public class UpsCommander {

	private final DeviceSession session;

	public UpsCommander(DeviceSession session) {
		this.session = session;
	}

	private String address() {
		return session == null ? null : session.getAddress();
	}

	private DeviceType2 mibType() {
		return address() == null ? null : CenterManager.getInstance().getMibType(address());
	}

	/**
	 * @return the code of the device's MIB
	 */
	private Integer byMib(Integer cps, Integer apc, Integer eaton) {
		DeviceType2 type = mibType();
		return type == DeviceType2.APC ? apc : type == DeviceType2.EATON ? eaton : cps;
	}

	private void send(CellKey key, Integer index, Integer value, DemandCallback callback) {
		ControlDemand.send(address(), null, key, index, value, callback);
	}

	public void mute(DemandCallback callback) {
		// upsAdvanceConfigAlarm / upsAdvConfigAlarm mute(4)
		send(DeviceProperty.UTILITY_FAIL_ALARM, null, byMib(4, 4, null), callback);
	}

	public void enableAlarm(DemandCallback callback) {
		// CPS enable(2), APC timed(1)
		send(DeviceProperty.UTILITY_FAIL_ALARM, null, byMib(2, 1, null), callback);
	}

	public void disableAlarm(DemandCallback callback) {
		send(DeviceProperty.UTILITY_FAIL_ALARM, null, AlarmSetting.DISABLE.getValue(mibType()), callback);
	}

	public void batteryTest(DemandCallback callback) {
		// testDiagnostics(2); xupsTestStart testBattery(1)
		send(ControlKey.UPS_TEST, null, byMib(2, 2, 1), callback);
	}

	public void powerOn(DemandCallback callback) {
		send(ControlKey.UPS_ON, null, byMib(2, 2, 0), callback);
	}

	public void powerOff(DemandCallback callback) {
		send(ControlKey.UPS_OFF, null, byMib(2, 2, 0), callback);
	}

	public void powerCycle(DemandCallback callback) {
		send(ControlKey.UPS_REBOOT, null, byMib(2, 2, 0), callback);
	}

	public void powerOnBank(int bank, DemandCallback callback) {
		send(LegacyOutletKey.OUTLET_CTRL, bank, SwitchOutletCtrlValue.ON.getValue(mibType()), callback);
	}

	public void powerOffBank(int bank, DemandCallback callback) {
		send(LegacyOutletKey.OUTLET_CTRL, bank, SwitchOutletCtrlValue.OFF.getValue(mibType()), callback);
	}
}
