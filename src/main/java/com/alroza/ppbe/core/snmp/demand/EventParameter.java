package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * Values of the older CPS PDU (ePDU group of CPS-MIB); OUTLET_INDEX is the outlet varbind of outlet traps.
 */
public enum EventParameter implements CellKey {
	MODEL_NAME,
	FIRMWARE_VERSION,
	OUTLET_AMOUNT,
	LOAD_RATING,
	LINE_TO_LINE_VOLTAGE,
	UTILITY_VOLTAGE,
	OUTLET_OUTPUT_STATE,
	OUTLET_CTRL,
	PHASE_BANK_LOAD,
	PHASE_BANK_LOAD_STATE,
	OUTLET_INDEX
}
