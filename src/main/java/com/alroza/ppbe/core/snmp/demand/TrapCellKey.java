package com.alroza.ppbe.core.snmp.demand;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * The trap receiver table of a management card (address, community, active), one row per slot.
 */
public enum TrapCellKey implements CellKey {
	TRAP_RECEIVER_ADDR,
	TRAP_RECEIVER_COMMUNITY,
	TRAP_RECEIVER_ACTIVE
}
