package com.alroza.ppbe.core.device.snmp.value;

import com.alroza.ppbe.core.snmp.demand.DeviceType2;

/**
 * The output status of a UPS, read from CPS-MIB upsBaseOutputStatus, PowerNet-MIB
 * upsBasicOutputStatus or XUPS-MIB xupsOutputSource.
 */
public enum OutputStatus {
	NORMAL,
	OFF,
	UNKNOWN,
	ON_SLEEP,
	ON_BOOST,
	ON_BUCK,
	ON_SMARTBOOST,
	ON_BYPASS,
	MAINTENANCE_BYPASS,
	HARDWARE_FAILURE_BYPASS,
	EMERGENCY_STATIC_BYPASS,
	SOFTWARE_BYPASS,
	SWITCHED_BYPASS;

	/** CPS-MIB upsBaseOutputStatus 1..11; on battery and ECO mode still supply the output */
	private static final OutputStatus[] CPS = { null, UNKNOWN, NORMAL, NORMAL, ON_BOOST, ON_SLEEP, OFF,
			null, NORMAL, ON_BYPASS, ON_BUCK, NORMAL };

	/** PowerNet-MIB upsBasicOutputStatus 1..16 */
	private static final OutputStatus[] APC = { null, UNKNOWN, NORMAL, NORMAL, ON_SMARTBOOST, ON_SLEEP,
			SOFTWARE_BYPASS, OFF, null, SWITCHED_BYPASS, HARDWARE_FAILURE_BYPASS, ON_SLEEP, ON_BUCK,
			NORMAL, NORMAL, NORMAL, EMERGENCY_STATIC_BYPASS };

	/** XUPS-MIB xupsOutputSource 1..12 */
	private static final OutputStatus[] EATON = { null, UNKNOWN, OFF, NORMAL, ON_BYPASS, NORMAL, ON_BOOST,
			ON_BUCK, NORMAL, NORMAL, NORMAL, MAINTENANCE_BYPASS, NORMAL };

	/**
	 * @return the status of a code of the device's MIB, null for a code without one
	 */
	public static OutputStatus fromValue(DeviceType2 type, int value) {
		OutputStatus[] table = type == DeviceType2.APC ? APC : type == DeviceType2.EATON ? EATON : CPS;
		if (value < 0 || value >= table.length) {
			return null;
		}
		return table[value];
	}
}
