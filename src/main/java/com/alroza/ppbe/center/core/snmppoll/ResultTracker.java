/*
 * Holds a finished flag and the ResultCallback that receives results. forward hands a result
 * straight to that listener, while reset, markFinished and setFinished change the flag that
 * isFinished reports.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.team.ResultCallback;

public class ResultTracker {
	
	boolean finished = false;
	ResultCallback listener; 
	
	public ResultTracker(ResultCallback listener) {
		this.listener = listener;
	}
	
	public void forward(DemandResult result) {
		listener.onResult(result);
	}
	
	public void reset() {
		finished = false;
	}
	
	public void markFinished() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

}
