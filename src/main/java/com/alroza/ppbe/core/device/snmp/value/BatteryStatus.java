package com.alroza.ppbe.core.device.snmp.value;

import com.alroza.ppbe.core.snmp.demand.DeviceType2;

/**
 * The battery status of a UPS, read from CPS-MIB upsBaseBatteryStatus, PowerNet-MIB
 * upsBasicBatteryStatus or XUPS-MIB xupsBatteryAbmStatus.
 */
public enum BatteryStatus {
	BATTERY_NORMAL,
	BATTERY_LOW,
	BATTERY_CHARGING,
	BATTERY_DISCHARGING,
	BATTERY_UNDERTEST;

	/** CPS-MIB and PowerNet-MIB: unknown(1), batteryNormal(2), batteryLow(3), notPresent/fault(4) */
	private static final BatteryStatus[] BASIC = { null, null, BATTERY_NORMAL, BATTERY_LOW, null };

	/** XUPS-MIB: charging(1), discharging(2), floating(3), resting(4), unknown(5), disconnected(6), underTest(7), checkBattery(8) */
	private static final BatteryStatus[] EATON = { null, BATTERY_CHARGING, BATTERY_DISCHARGING, BATTERY_NORMAL,
			BATTERY_NORMAL, null, null, BATTERY_UNDERTEST, null };

	/**
	 * @return the status of a code of the device's MIB, null for a code without one
	 */
	public static BatteryStatus fromValue(DeviceType2 type, int value) {
		BatteryStatus[] table = type == DeviceType2.EATON ? EATON : BASIC;
		if (value < 0 || value >= table.length) {
			return null;
		}
		return table[value];
	}
}
