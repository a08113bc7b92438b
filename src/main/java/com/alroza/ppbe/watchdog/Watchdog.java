/*
 * Initializes logging, records the working directory and the running JRE's version and home, then
 * starts three monitor runnables, each on its own new thread. All three receive the same static
 * lock object, so they synchronize on one shared monitor; startWatchdogs returns right after
 * starting them.
 */
package com.alroza.ppbe.watchdog;

import com.alroza.ppbe.watchdog.util.Log;

import java.io.File;

public class Watchdog {
	// for synchronization between threads
	private static Object lock = new Object();

	/**
	 * Starts the three monitor threads, which share one lock.
	 */
	public static void startWatchdogs() {

		// Log.init runs before the first Log.log call so that the startup lines are captured.
		Log.init();

		Log.log(2, "Start watchdog root directory: " + new File("").getAbsolutePath());
		Log.log(2, "jre version / path: " + System.getProperty("java.version") + " / " + System.getProperty("java.home"));

		WatchdogServiceMonitor watchdogServiceMonitor = new WatchdogServiceMonitor(lock);
		PpbServiceMonitor ppbServiceMonitor = new PpbServiceMonitor(lock);
		ServiceStatusChecker serviceStatusChecker = new ServiceStatusChecker(lock);

		// Starts three threads
		new Thread(watchdogServiceMonitor).start();
		new Thread(ppbServiceMonitor).start();
		new Thread(serviceStatusChecker).start();

	}

	public static void main(String[] args) {
		startWatchdogs();
	}

}
