package com.alroza.utility;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs {@link TimerTask}s after a delay, once or repeatedly with a fixed delay between runs,
 * on a pool of one or more threads. Idle threads end after a minute and are started again when needed.
 */
public class Timer {

	private static final AtomicInteger timerNumber = new AtomicInteger();

	private final ScheduledThreadPoolExecutor executor;

	public Timer() {
		this("Timer-" + timerNumber.getAndIncrement(), false, 1);
	}

	public Timer(int threads) {
		this("Timer-" + timerNumber.getAndIncrement(), false, threads);
	}

	public Timer(String name, boolean daemon) {
		this(name, daemon, 1);
	}

	private Timer(final String name, final boolean daemon, final int threads) {
		ThreadFactory threadFactory = new ThreadFactory() {
			private final AtomicInteger threadNumber = new AtomicInteger();

			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, threads == 1 ? name : name + "-" + threadNumber.incrementAndGet());
				thread.setDaemon(daemon);
				return thread;
			}
		};
		executor = new ScheduledThreadPoolExecutor(threads, threadFactory);
		executor.setRemoveOnCancelPolicy(true);
		executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
		executor.setKeepAliveTime(60, TimeUnit.SECONDS);
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Runs the task once after delay milliseconds.
	 */
	public void schedule(TimerTask task, long delay) {
		schedule(task, delay, 0);
	}

	/**
	 * Runs the task after delay milliseconds and then again period milliseconds after each run ends.
	 */
	public void schedule(TimerTask task, long delay, long period) {
		try {
			task.scheduleOn(executor, delay, period);
		} catch (RejectedExecutionException e) {
			throw new IllegalStateException("Timer already cancelled.", e);
		}
	}

	/**
	 * Drops all pending runs and ends the timer; a run in progress completes. The timer cannot be used afterwards.
	 */
	public void cancel() {
		executor.shutdown();
	}
}
