package com.alroza.ppbe.core.device.demand;

import com.alroza.ppbe.core.snmp.demand.DemandResult;

/**
 * Told by an SnmpQuery how it ended; the target is the state object the hooks update.
 */
public abstract class AbstractCallback<T> {

	protected T target;

	public AbstractCallback(T target) {
		this.target = target;
	}

	/**
	 * The device answered.
	 */
	public abstract void handleResponse(DemandResult result);

	/**
	 * The device did not answer or refused the request.
	 */
	public abstract void handleError(DemandResult result);
}
