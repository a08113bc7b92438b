/*
 * Carries the seconds a client waits for the service: 60 once an update has started, otherwise 30.
 */
package com.alroza.ppbe.center.web.model.help;

public class WaitServiceReadyData {

	private int waitServiceStopTimeInSec;

	public int getWaitServiceStopTimeInSec() {
		return waitServiceStopTimeInSec;
	}

	public void setWaitServiceStopTimeInSec(int waitServiceStopTimeInSec) {
		this.waitServiceStopTimeInSec = waitServiceStopTimeInSec;
	}

	
	
}
