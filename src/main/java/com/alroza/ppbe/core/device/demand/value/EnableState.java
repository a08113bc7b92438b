package com.alroza.ppbe.core.device.demand.value;

import com.alroza.ppbe.core.snmp.demand.DeviceType2;

/**
 * An on/off setting of a UPS; for the power-fail alarm of PowerNet-MIB upsAdvConfigAlarm
 * (timed(1), atLowBattery(2), never(3), mute(4)) and CPS-MIB upsAdvanceConfigAlarm
 * (timed(1), enable(2), disable(3), mute(4)) disabled is 3.
 */
public enum EnableState {
	DISABLE;

	/**
	 * @return the code of the state in the device's MIB, null when the MIB has none
	 */
	public Integer getValue(DeviceType2 type) {
		return type == DeviceType2.EATON ? null : Integer.valueOf(3);
	}
}
