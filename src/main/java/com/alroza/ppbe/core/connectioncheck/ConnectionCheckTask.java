/*
 * Checks one target in four steps on a daemon thread, writing each result into a
 * ConnectionCheckStatus: UDP discovery, registration, waiting for pending checks to drain, then
 * judging firewall and antivirus. Other threads poll progressBar, running and stopped, and may
 * cancel. The finally block marks unfinished steps CANCELED, tears down a successful registration
 * and saves the status.
 */
package com.alroza.ppbe.core.connectioncheck;

import com.alroza.ppbe.core.team.RegisterResponseAnalysis;
import com.alroza.utility.Logger;

/**
 * Runs one connection check against a target on its own thread: UDP discovery, registration
 * over TCP (which also proves the secret phrase), then waits for the target to publish data.
 */
public class ConnectionCheckTask implements Runnable {

	/**
	 * Waits are polled every STEP_MS, so a 10 s search wait tests the condition about 21 times.
	 */
	private static final long SEARCH_WAIT_MS = 10 * 1000L;
	private static final long DATA_WAIT_MS = 60 * 1000L;
	private static final long STEP_MS = 500L;

	private final ConnectionCheckListener listener;
	private final ConnectionCheckStatus status;
	private volatile boolean running = false;
	private volatile boolean stopped = false;
	private volatile boolean cancelled = false;
	private volatile int progressBar = 0;
	private Thread thread;

	public ConnectionCheckTask(ConnectionCheckListener listener) {
		this.listener = listener;
		this.status = new ConnectionCheckStatus(listener.getTargetAddress(), listener.getTargetType());
	}

	/**
	 * Only the first call starts a thread, so a task cannot be rerun, even after it stops.
	 */
	public synchronized void start() {
		if (thread != null) {
			return;
		}
		running = true;
		thread = new Thread(this, "ConnectionCheckTask");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Before start this only sets the flag, so run skips every step and saves all results as
	 * CANCELED. During a wait the interrupt ends the sleep at once.
	 */
	public void cancel() {
		cancelled = true;
		Thread t = thread;
		if (t != null) {
			t.interrupt();
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isRunning() {
		return running;
	}

	public int getProgressBar() {
		return progressBar;
	}

	public ConnectionCheckStatus getStatus() {
		return status;
	}

	@Override
	public void run() {
		listener.registerCustomLog();
		boolean registered = false;
		try {
			// UDP: the target answers a search packet
			progressBar = 10;
			if (!cancelled) {
				boolean sent = listener.checkDiscoverable();
				// Polls for the response only when the search was sent; otherwise UDP is FAULT
				// without waiting.
				boolean received = sent && waitFor(() -> listener.isSearchResponseReceived(), SEARCH_WAIT_MS);
				listener.cancelSearch();
				// A cancel during the wait makes waitFor return false, so cancelled is checked
				// first to report CANCELED rather than FAULT.
				status.networkPortUdpResult = cancelled ? ConnectionCheckResultType.CANCELED
						: (received ? ConnectionCheckResultType.PASS : ConnectionCheckResultType.FAULT);
			}
			progressBar = 40;

			// TCP: registration, which also tells whether the secret phrase matches
			if (!cancelled) {
				RegistrationResult result = listener.registerWithTarget();
				registered = result.isSuccess();
				if (registered) {
					status.networkPortTcpResult = ConnectionCheckResultType.PASS;
					status.secretPhraseResult = ConnectionCheckResultType.PASS;
				} else if (result.getAnalysisResults().contains(RegisterResponseAnalysis.AUTH_FAIL)) {
					status.networkPortTcpResult = ConnectionCheckResultType.PASS;
					status.secretPhraseResult = ConnectionCheckResultType.FAULT;
				} else if (!result.getAnalysisResults().isEmpty()) {
					status.networkPortTcpResult = ConnectionCheckResultType.PASS;
					status.secretPhraseResult = ConnectionCheckResultType.UNKONWN;
				} else {
					status.networkPortTcpResult = ConnectionCheckResultType.FAULT;
					status.secretPhraseResult = ConnectionCheckResultType.UNKONWN;
				}
			}
			progressBar = 60;

			// data: the publish packets of the target arrive and clear the pending checks
			if (!cancelled) {
				// Without a registration there is nothing to wait for, so the data result is
				// UNKONWN, not FAULT.
				if (registered) {
					boolean received = waitFor(() -> listener.countPendingChecks() == 0, DATA_WAIT_MS);
					status.receivingDataResult = cancelled ? ConnectionCheckResultType.CANCELED
							: (received ? ConnectionCheckResultType.PASS : ConnectionCheckResultType.FAULT);
				} else {
					status.receivingDataResult = ConnectionCheckResultType.UNKONWN;
				}
			}
			progressBar = 90;

			// firewall and antivirus: judged from what got through
			if (!cancelled) {
				// Both are PASS only when TCP and UDP both passed, and UNKONWN otherwise; this
				// step never yields FAULT.
				boolean through = status.networkPortTcpResult == ConnectionCheckResultType.PASS
						&& status.networkPortUdpResult == ConnectionCheckResultType.PASS;
				ConnectionCheckResultType judged = through ? ConnectionCheckResultType.PASS : ConnectionCheckResultType.UNKONWN;
				status.firewallResult = judged;
				status.antivirusResult = judged;
			}
		} catch (Exception e) {
			Logger.println(e);
		} finally {
			// markCancelled fills only the NOT_DO_YET results, so steps finished before the cancel
			// keep theirs.
			if (cancelled) {
				markCancelled();
			}
			try {
				// Teardown runs only after a successful registration. Clearing and saving always
				// run, inside their own try, so a failure there still unregisters the custom log
				// and sets the flags.
				if (registered) {
					listener.unregisterFromTarget();
					listener.stopMonitoringTarget();
				}
				listener.clearPendingChecks();
				listener.saveResult(status);
			} catch (Exception e) {
				Logger.println(e);
			}
			listener.unregisterCustomLog();
			progressBar = 100;
			running = false;
			stopped = true;
		}
	}

	private void markCancelled() {
		if (status.firewallResult == ConnectionCheckResultType.NOT_DO_YET) status.firewallResult = ConnectionCheckResultType.CANCELED;
		if (status.antivirusResult == ConnectionCheckResultType.NOT_DO_YET) status.antivirusResult = ConnectionCheckResultType.CANCELED;
		if (status.networkPortTcpResult == ConnectionCheckResultType.NOT_DO_YET) status.networkPortTcpResult = ConnectionCheckResultType.CANCELED;
		if (status.networkPortUdpResult == ConnectionCheckResultType.NOT_DO_YET) status.networkPortUdpResult = ConnectionCheckResultType.CANCELED;
		if (status.secretPhraseResult == ConnectionCheckResultType.NOT_DO_YET) status.secretPhraseResult = ConnectionCheckResultType.CANCELED;
		if (status.receivingDataResult == ConnectionCheckResultType.NOT_DO_YET) status.receivingDataResult = ConnectionCheckResultType.CANCELED;
	}

	/**
	 * Returns true once the condition holds, and false on timeout, interrupt or cancel. The
	 * condition is tested before the deadline, so one that is already true passes.
	 */
	private boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!cancelled) {
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
