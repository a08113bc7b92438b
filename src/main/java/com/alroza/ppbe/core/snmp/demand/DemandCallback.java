package com.alroza.ppbe.core.snmp.demand;

/**
 * Told how a control demand ended.
 */
public interface DemandCallback {

	void onSuccess(DemandResult result);

	void onError(DemandResult result);
}
