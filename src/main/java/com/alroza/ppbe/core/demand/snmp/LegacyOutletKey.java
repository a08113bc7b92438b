package com.alroza.ppbe.core.demand.snmp;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * Outlets of a UPS with switched banks (CPS-MIB upsBankOutletControl).
 */
public enum LegacyOutletKey implements CellKey {
	OUTLET_OUTPUT_STATE,
	OUTLET_CTRL
}
