package com.alroza.ppbe.core.device.demand;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * Values of a UPS (identity, input, output, battery, tests).
 */
public enum DeviceProperty implements CellKey {
	MODEL_NAME,
	/** the model of a CPS ATS (ats group) */
	ATS_MODEL_NAME,
	FIRMWARE_VERSION,
	SERIAL_NUMBER,
	AGENT_FIRMWARE_VERSION,
	LOAD_POWER,
	UTILITY_VOLTAGE,
	UTILITY_FREQUENCY,
	UTILITY_FAIL_CAUSE,
	UTILITY_FAIL_ALARM,
	OUTPUT_STATUS,
	OUTPUT_VOLT,
	OUTPUT_LOAD,
	/** the output's active power (W) */
	OUTPUT_POWER,
	BATTERY_STATUS,
	BATTERY_CAPACITY,
	BATTERY_NOT_PRESENT,
	BATTERY_REPLACE_DATE,
	REMAINING_RUNTIME,
	EXT_BATTERY_PACK,
	DIAGNOSTICS_RESULT,
	CALIBRATION_RESULT
}
