/*
 * Checks the project's Timer in two ways: one task instance scheduled twice must run both times,
 * and a periodic task that is cancelled and then scheduled again must keep running.
 */
package com.alroza.utility;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TimerTest {

	// the pollers schedule one task twice, and ManagementModule schedules a task again after cancel()
	@Test
	void taskRunsForEachScheduleAndAgainAfterCancel() throws Exception {
		Timer timer = new Timer("test", true);
		CountDownLatch twice = new CountDownLatch(2);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				twice.countDown();
			}
		};
		timer.schedule(task, 10);
		timer.schedule(task, 20);
		assertTrue(twice.await(5, TimeUnit.SECONDS));

		CountDownLatch periodic = new CountDownLatch(3);
		TimerTask repeating = new TimerTask() {
			@Override
			public void run() {
				periodic.countDown();
			}
		};
		timer.schedule(repeating, 0, 10);
		// The same instance is cancelled at once and scheduled again; the latch needs three runs,
		// so the second schedule must repeat.
		repeating.cancel();
		timer.schedule(repeating, 0, 10);
		assertTrue(periodic.await(5, TimeUnit.SECONDS));
		repeating.cancel();
		timer.cancel();
	}
}
