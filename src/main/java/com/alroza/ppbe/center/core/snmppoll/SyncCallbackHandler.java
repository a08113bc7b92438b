/*
 * Bridges demand callbacks to a SyncWaiter: a response marks it finished before the result is
 * delivered to its delegate, an error clears the flag, and both then wake threads waiting on the
 * waiter.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.snmp.demand.DemandResult;

public class SyncCallbackHandler extends AbstractCallback<SyncWaiter> {

	public SyncCallbackHandler(final SyncWaiter target) {
		super(target);
	}

	@Override
	public void handleResponse(final DemandResult result) {
		this.target.markFinished();
		this.target.deliver(result);
		synchronized (this.target) {
			this.target.notifyAll();
		}
	}

	@Override
	public void handleError(final DemandResult error) {
		this.target.clearFinished();
		synchronized (this.target) {
			this.target.notifyAll();
		}
	}

}
