package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * Status of a CPS ATS (ats group of CPS-MIB): identity, selected source, the input table (one row
 * per source, A = 1, B = 2), the load table and the outlet status table.
 */
public enum AtsStatusKey implements CellKey {
	MODEL_NAME,
	FIRMWARE_VERSION,
	SELECTED_SOURCE,
	INPUT_VOLTAGE,
	LOAD_CURRENT,
	OUTLET_STATE
}
