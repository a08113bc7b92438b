package com.alroza.ppbe.core.command;

import com.alroza.ppbe.core.snmp.demand.DemandCallback;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.utility.Logger;

/**
 * UPS commands over SNMP for one session. The SNMP SET demands they need belong to the SNMP
 * demand framework; until it provides them every command is refused: it is logged and ends in
 * callback.onError(null).
 */
public class UpsCommander {

	private final DeviceSession session;

	public UpsCommander(DeviceSession session) {
		this.session = session;
	}

	private void refuse(String command, DemandCallback callback) {
		Logger.println(4, "UpsCommander: " + command + " to " + (session == null ? null : session.getAddress())
				+ " not sent, no SNMP SET demand for it");
		if (callback != null) {
			callback.onError(null);
		}
	}

	public void mute(DemandCallback callback) {
		refuse("mute", callback);
	}

	public void enableAlarm(DemandCallback callback) {
		refuse("enableAlarm", callback);
	}

	public void disableAlarm(DemandCallback callback) {
		refuse("disableAlarm", callback);
	}

	public void batteryTest(DemandCallback callback) {
		refuse("batteryTest", callback);
	}

	public void powerOn(DemandCallback callback) {
		refuse("powerOn", callback);
	}

	public void powerOff(DemandCallback callback) {
		refuse("powerOff", callback);
	}

	public void powerCycle(DemandCallback callback) {
		refuse("powerCycle", callback);
	}

	public void powerOnBank(int bank, DemandCallback callback) {
		refuse("powerOnBank " + bank, callback);
	}

	public void powerOffBank(int bank, DemandCallback callback) {
		refuse("powerOffBank " + bank, callback);
	}
}
