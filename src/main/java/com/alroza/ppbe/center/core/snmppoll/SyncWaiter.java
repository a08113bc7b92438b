/*
 * Holds a finished flag and forwards a demand result to a ResultCallback; SyncCallbackHandler sets
 * the flag, calls deliver, then notifies on this object so waiting threads can check isFinished.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.snmp.demand.DemandResult;

public class SyncWaiter {
	
	boolean finished;
	com.alroza.ppbe.core.team.ResultCallback delegate;

	public SyncWaiter(final com.alroza.ppbe.core.team.ResultCallback delegate) {
		this.finished = false;
		this.delegate = delegate;
	}
	
	public void deliver(final DemandResult result) {
		this.delegate.applyResult(result);
	}
	
	public void clearFinished() {
		this.finished = false;
	}

	public void markFinished() {
		this.finished = true;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

}
