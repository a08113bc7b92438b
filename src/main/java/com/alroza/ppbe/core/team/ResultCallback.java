package com.alroza.ppbe.core.team;

import com.alroza.ppbe.core.snmp.demand.DemandResult;

/**
 * Receives the result of an SNMP demand. Implementers override one of the five names; the others
 * pass the result on around the ring onResult, update, applyResult, handleEvent, onResponse, so a
 * call by any name reaches the overridden one.
 */
public interface ResultCallback {

	default void onResult(DemandResult result) {
		update(result);
	}

	default void update(DemandResult result) {
		applyResult(result);
	}

	default void applyResult(DemandResult result) {
		handleEvent(result);
	}

	default void handleEvent(DemandResult result) {
		onResponse(result);
	}

	default void onResponse(DemandResult result) {
		onResult(result);
	}
}
