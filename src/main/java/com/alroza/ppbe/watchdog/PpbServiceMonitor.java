/*
 * Loop for its own thread that checks at once, and then after every one-minute sleep, whether ppbd
 * runs, and starts it if not, logging the start result. The check and start run under the lock
 * passed in. An interrupt during the sleep ends the loop.
 */
package com.alroza.ppbe.watchdog;

import com.alroza.ppbe.watchdog.util.Log;

/**
 * Starts the center's service (ppbd) again when it is found stopped.
 */
public class PpbServiceMonitor implements Runnable {

	private static final long INTERVAL = 60 * 1000L;

	private final Object lock;

	public PpbServiceMonitor(Object lock) {
		this.lock = lock;
	}

	@Override
	public void run() {
		ServiceManager services = ServiceManager.getInstance();
		while (!Thread.currentThread().isInterrupted()) {
			synchronized (lock) {
				if (!services.isPpbServiceRunning()) {
					Log.log(3, "ppb service stopped, start it: " + services.startPpbService());
				}
			}
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
