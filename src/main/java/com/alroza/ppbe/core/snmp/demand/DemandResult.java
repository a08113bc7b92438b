package com.alroza.ppbe.core.snmp.demand;

/**
 * What a demand came back with: the demand itself, its cells filled.
 */
public class DemandResult {

	private final SnmpDemand demand;

	public DemandResult(SnmpDemand demand) {
		this.demand = demand;
	}

	public SnmpDemand getDemand() {
		return demand;
	}
}
