package com.alroza.ppbe.core.snmp.demand;

/**
 * Who sent a demand, which also says what the engine does with its cells: a query reads
 * them (GET, or a walk for a DemandMapValue), a setup writes them (SET).
 */
public enum DemandOwner {
	SNMP_QUERY_DEMAND,
	SNMP_SETUP_DEMAND
}
