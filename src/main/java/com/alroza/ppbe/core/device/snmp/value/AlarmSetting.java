package com.alroza.ppbe.core.device.snmp.value;

import com.alroza.ppbe.core.snmp.demand.DeviceType2;

/**
 * The audible power-fail alarm setting: CPS-MIB upsAdvanceConfigAlarm (timed(1), enable(2),
 * disable(3), mute(4)), PowerNet-MIB upsAdvConfigAlarm (timed(1), atLowBattery(2), never(3), mute(4)).
 */
public enum AlarmSetting {
	DISABLE;

	/**
	 * @return the code of the setting in the device's MIB, null when the MIB has none
	 */
	public Integer getValue(DeviceType2 type) {
		return type == DeviceType2.EATON ? null : Integer.valueOf(3);
	}
}
