package com.alroza.ppbe.core.team;

import java.util.concurrent.Future;

public class TeamHelper {

	/**
	 * Cancels a pending registration task; null is ignored.
	 */
	public static void release(Future<?> request) {
		if (request != null) {
			request.cancel(true);
		}
	}
}
