/*
 * Timer task that waits for a shared deadline to pass. While the deadline is still ahead, it
 * schedules a fresh copy of itself for the remaining time. Once the deadline has passed, it logs
 * that preferences are stored.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.utility.Logger;
import com.alroza.utility.SynchronizedLong;
import com.alroza.utility.Timer;

public class PreferenceStoreTask extends com.alroza.utility.TimerTask {

	Timer timer;
	final SynchronizedLong deadline;

	public PreferenceStoreTask(Timer timer, SynchronizedLong deadline) {
		this.timer = timer;
		this.deadline = deadline;
	}

	@Override
	public void run() {
		storeWhenDue();
	}

	void storeWhenDue() {
		// Holding the deadline's lock means code locking the same object cannot move the deadline
		// between the check and the reschedule.
		synchronized(deadline) {
			long now = System.currentTimeMillis();
			// For example, a deadline 5000 ms ahead schedules a new task in 5000 ms. If the
			// deadline is pushed later in the meantime, that task reschedules again.
			if (deadline.getValue() > now) {
				timer.schedule(new PreferenceStoreTask(timer, deadline), deadline.getValue() - now);
				return;
			}

			Logger.println(1, "auto store preference.");
		}
	}
}
