package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * Settings every device has (MIB-II system group, interface MAC table).
 */
public enum ConfigProperty implements CellKey {
	NAME,
	LOCATION,
	CONTACT,
	MAC_ADDRESS
}
