package com.alroza.ppbe.core.team;

import java.util.concurrent.Future;

/**
 * A session TeamService holds, with its registration task (null once none is pending).
 */
public class TeamEntry {

	private final DeviceSession session;
	private volatile Future<?> request = null;

	TeamEntry(DeviceSession session) {
		this.session = session;
	}

	DeviceSession getSession() {
		return session;
	}

	void setRequest(Future<?> request) {
		this.request = request;
	}

	/**
	 * @return the pending registration task, null when none
	 */
	public Future<?> getRequest() {
		return request;
	}
}
