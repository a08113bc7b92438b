package com.alroza.ppbe.core.snmp.demand;

/**
 * The MIB a device is asked with; the order is DB_SNMP_SETTINGS.mibType (0 CPS, 1 APC, 2 Eaton).
 */
public enum DeviceType2 {
	/** the maker's CPS-MIB */
	CPS,
	/** APC PowerNet-MIB */
	APC,
	/** Eaton XUPS-MIB */
	EATON
}
