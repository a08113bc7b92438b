/*
 * Loop for its own thread that wakes each minute and, while ppbd is reported running, tries a TCP
 * connect to local port 3052; after three failures in a row it restarts the service. It sleeps
 * before the first check, so a just-started service gets a minute's grace. A stopped service or a
 * successful connect resets the count, and the check runs under the lock passed in.
 */
package com.alroza.ppbe.watchdog;

import com.alroza.ppbe.watchdog.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Restarts the center's service when it runs but its web server (port 3052) has not answered
 * three checks in a row.
 */
public class ServiceStatusChecker implements Runnable {

	private static final long INTERVAL = 60 * 1000L;
	private static final int PORT = 3052;
	private static final int MAX_FAILURES = 3;

	private final Object lock;

	public ServiceStatusChecker(Object lock) {
		this.lock = lock;
	}

	@Override
	public void run() {
		ServiceManager services = ServiceManager.getInstance();
		int failures = 0;
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (lock) {
				if (!services.isPpbServiceRunning() || answers()) {
					failures = 0;
				} else if (++failures >= MAX_FAILURES) {
					Log.log(3, "ppb service does not answer on " + PORT + ", restart it: " + services.restartPpbService());
					failures = 0;
				}
			}
		}
	}

	private boolean answers() {
		try (Socket socket = new Socket()) {
			// Five-second connect timeout; only the completed connection counts, and nothing is
			// sent.
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 5000);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
