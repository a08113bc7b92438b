/*
 * Timer task that keeps a timer and a shared deadline and hands each run to onTick.
 */
package com.alroza.ppbe.center.core.scheduler;

import com.alroza.utility.SynchronizedLong;
import com.alroza.utility.Timer;

public class IdleStoreTask extends com.alroza.utility.TimerTask {

	Timer timer;
	SynchronizedLong deadline;

	
	public IdleStoreTask(Timer timer, SynchronizedLong deadline) {
		this.timer = timer;
		this.deadline = deadline;
	}

	@Override
	public void run() {
		onTick();
	}

	void onTick() {
	}
}
