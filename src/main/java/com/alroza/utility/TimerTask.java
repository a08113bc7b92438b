package com.alroza.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A task for {@link Timer}. Unlike java.util.TimerTask it may be scheduled several times,
 * also after cancel(); cancel() stops all of its pending schedules.
 */
public abstract class TimerTask implements Runnable {

	private final Object lock = new Object();
	private final List<ScheduledFuture<?>> schedules = new ArrayList<ScheduledFuture<?>>();

	protected TimerTask() {
	}

	@Override
	public abstract void run();

	/**
	 * Stops the pending and periodic runs of this task; a run in progress completes.
	 * Returns true when at least one schedule was stopped.
	 */
	public boolean cancel() {
		synchronized (lock) {
			boolean cancelled = false;
			for (ScheduledFuture<?> schedule : schedules) {
				cancelled |= schedule.cancel(false);
			}
			schedules.clear();
			return cancelled;
		}
	}

	void scheduleOn(ScheduledExecutorService executor, long delay, long period) {
		synchronized (lock) {
			schedules.removeIf(Future::isDone);
			if (period > 0) {
				schedules.add(executor.scheduleWithFixedDelay(this::runLogged, delay, period, TimeUnit.MILLISECONDS));
			} else {
				schedules.add(executor.schedule(this::runLogged, delay, TimeUnit.MILLISECONDS));
			}
		}
	}

	// a failing run is logged and does not end a periodic schedule
	private void runLogged() {
		try {
			run();
		} catch (Throwable t) {
			Logger.println(t);
		}
	}
}
