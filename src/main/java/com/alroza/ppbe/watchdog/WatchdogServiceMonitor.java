package com.alroza.ppbe.watchdog;

import com.alroza.ppbe.watchdog.util.Log;

/**
 * Starts the watchdog's own service (ppbwd) again when it is found stopped
 * (this program also runs outside it, e.g. started by hand or by an update).
 */
public class WatchdogServiceMonitor implements Runnable {

	private static final long INTERVAL = 60 * 1000L;

	private final Object lock;

	public WatchdogServiceMonitor(Object lock) {
		this.lock = lock;
	}

	@Override
	public void run() {
		ServiceManager services = ServiceManager.getInstance();
		while (!Thread.currentThread().isInterrupted()) {
			synchronized (lock) {
				if (!services.isWatchdogServiceRunning()) {
					Log.log(3, "watchdog service stopped, start it: " + services.startWatchdogService());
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
