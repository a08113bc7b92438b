/*
 * Runs the operating system's service control for the center and watchdog services: every query
 * and action becomes a child process run by execute, and a non-null result means exit code 0. On
 * Windows it runs sc and looks for RUNNING in the query output; elsewhere it uses systemctl, where
 * the exit code alone answers. Each command can block for up to 60 s, and restart on Windows adds
 * up to about 30 s of polling.
 */
package com.alroza.ppbe.watchdog;

import com.alroza.ppbe.watchdog.util.Log;
import com.alroza.ppbe.watchdog.util.platform.JreChecker;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The center's service (ppbd) and the watchdog's (ppbwd) through the operating system's service control:
 * sc on Windows, systemctl elsewhere.
 */
public class ServiceManager {

	private static final String PPB_SERVICE = "ppbd";
	private static final String WATCHDOG_SERVICE = "ppbwd";

	private static ServiceManager instance;

	/**
	 * Creates the single instance on first use; synchronized so that two threads asking at once
	 * cannot each build one.
	 */
	public static synchronized ServiceManager getInstance() {
		if (instance == null) {
			instance = new ServiceManager();
		}
		return instance;
	}

	public boolean isPpbServiceRunning() {
		return isRunning(PPB_SERVICE);
	}

	public boolean isWatchdogServiceRunning() {
		return isRunning(WATCHDOG_SERVICE);
	}

	public boolean stopPpbService() {
		return control("stop", PPB_SERVICE);
	}

	public boolean stopWatchdogService() {
		return control("stop", WATCHDOG_SERVICE);
	}

	public boolean startPpbService() {
		return control("start", PPB_SERVICE);
	}

	public boolean startWatchdogService() {
		return control("start", WATCHDOG_SERVICE);
	}

	public boolean restartPpbService() {
		return restart(PPB_SERVICE);
	}

	public boolean restartWatchdogService() {
		return restart(WATCHDOG_SERVICE);
	}

	// the JRE the services run on (install folder/jre)
	public String getJreFolder() {
		// Resolved against the process's working directory, so the result depends on where the
		// service was started from.
		return new File("jre").getAbsolutePath();
	}

	// where the software update unpacks a new JRE
	public String getNewJreFolder() {
		return new File("softwareUpdate" + File.separator + "jre").getAbsolutePath();
	}

	private boolean isRunning(String service) {
		if (JreChecker.isWindows()) {
			String state = execute("sc", "query", service);
			return state != null && state.contains("RUNNING");
		}
		// With --quiet, systemctl is-active prints nothing and answers only by exit code, 0 for an
		// active unit, so a non-null result means running.
		return execute("systemctl", "is-active", "--quiet", service) != null;
	}

	private boolean control(String action, String service) {
		return execute(JreChecker.isWindows() ? "sc" : "systemctl", action, service) != null;
	}

	private boolean restart(String service) {
		if (!JreChecker.isWindows()) {
			return control("restart", service);
		}
		// sc has no restart: stop, wait up to 30 s for the stop, then start
		control("stop", service);
		// Polls isRunning once a second for at most 30 rounds. If the service is still up after
		// that, start is tried anyway and its result is returned.
		for (int i = 0; i < 30 && isRunning(service); i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return control("start", service);
	}

	// the command's output when it exits with 0, else null
	private String execute(String... command) {
		File out = null;
		try {
			out = File.createTempFile("ppbwd", ".out");
			// Output and errors both go to a temp file instead of a pipe, so a command that prints
			// a lot cannot stall on a full pipe buffer before waitFor returns.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
			if (!process.waitFor(60, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				Log.log(3, String.join(" ", command) + ": no answer in 60 s");
				return null;
			}
			String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			if (process.exitValue() != 0) {
				Log.log(2, String.join(" ", command) + ": exit " + process.exitValue() + " " + output.trim());
				return null;
			}
			return output;
		} catch (IOException e) {
			Log.log(3, String.join(" ", command) + " failed: " + e.getMessage());
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} finally {
			if (out != null) {
				out.delete();
			}
		}
	}
}
