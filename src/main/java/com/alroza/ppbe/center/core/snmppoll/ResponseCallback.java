/*
 * Passes query outcomes to a ResultTracker. A response marks the tracker finished and forwards the
 * result to its listener, while an error only resets the flag. Both then wake any threads waiting
 * on the tracker's monitor.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.device.demand.AbstractCallback;
import com.alroza.ppbe.core.snmp.demand.DemandResult;

public class ResponseCallback extends AbstractCallback<ResultTracker> {

	private final ResultTracker tracker;

	public ResponseCallback(ResultTracker tracker) {
		super(tracker);
		this.tracker = tracker;
	}

	public void handleResponse(DemandResult result) {
		tracker.markFinished();
		tracker.forward(result);

		synchronized (tracker) {
			tracker.notifyAll();
		}
	}

	public void handleError(DemandResult result) {
		tracker.reset();

		synchronized (tracker) {
			tracker.notifyAll();
		}
	}

}
