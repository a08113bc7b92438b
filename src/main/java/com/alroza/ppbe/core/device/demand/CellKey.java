package com.alroza.ppbe.core.device.demand;

/**
 * What a cell of an SNMP demand asks for: one key enum constant, turned into an OID per
 * device MIB by the SNMP engine (com.alroza.ppbe.core.snmp.demand.MibTable).
 */
public interface CellKey {
}
