package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.demand.model.AbstractCallback;
import com.alroza.ppbe.core.demand.model.DemandResult;

public class ResponseCallback extends AbstractCallback<ResultTracker> {

	public ResponseCallback(ResultTracker tracker) {
		super(tracker);
	}

	public void onResponse(DemandResult result) {
		tracker.markFinished();
		tracker.forward(result);

		synchronized (tracker) {
			tracker.notifyAll();
		}
	}

	public void onFailure(DemandResult result) {
		tracker.reset();

		synchronized (tracker) {
			tracker.notifyAll();
		}
	}

}
