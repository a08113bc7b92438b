/*
 * Standalone program that replaces the JRE folder named by ServiceManager.getJreFolder with a copy
 * of the folder named by getNewJreFolder. On Windows it stops the watchdog service and then the
 * ppb service, polling each until it is down. Only if both stop does it delete and recopy the
 * folder. It then records the new files, starts both services, polls until both run, and writes
 * two outcome flags to log/PPBInfo.properties. On other platforms it deletes, copies, removes the
 * source folder and restarts both services, with no polling and no result file. Both update
 * methods catch and log any Exception instead of rethrowing it.
 */
package com.alroza.ppbe.watchdog;

import com.alroza.ppbe.watchdog.util.JreFileOps;
import com.alroza.ppbe.watchdog.util.Log;
import com.alroza.ppbe.watchdog.util.StreamCloser;
import com.alroza.ppbe.watchdog.util.platform.JreChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class WatchdogExtensionJreUpdate {

	public static void main(String[] args) {

		// The configuration path is relative to the working directory, which is logged on the next
		// line.
		Log.loadConfig("./watchdogExtensionJreUpdateJul.properties");

		Log.log(2, "start watchdogExtensionJreUpdate root directory: " + new File("").getAbsolutePath());
		Log.log(2, "jre version / path: " + System.getProperty("java.version") + " / " + System.getProperty("java.home"));

		try {
			// An interrupted pause is only logged, and the update still goes ahead.
			Thread.sleep(3000);
		} catch (Exception ex) {
			Log.log(3, "sleep 3 secs failed: " + ex.getMessage());
		}

		// The platform check selects the flow: Windows gets the stop, verify, copy, start and
		// record sequence, and any other system gets the simpler restart flow.
		if (JreChecker.isWindows())
			updateWindowsJre();
		else
			updateLinuxMacJre();
	}

	/**
	 * Runs three stages in fixed order: stop watchdog, stop ppb, then delete and copy the JRE.
	 * Both services are started afterwards whatever happened before.
	 * turnOffAndTurnOnServiceSuccess tracks the stop and start stages, and
	 * updateWatchdogExtensionJreSuccess tracks delete and copy. Each flag starts true and can only
	 * become false.
	 */
	public static void updateWindowsJre() {

		try {
			boolean updateWatchdogExtensionJreSuccess = true;
			boolean turnOffAndTurnOnServiceSuccess = true;

			// Always true at this point; the guard keeps the stage layout matching the later
			// stages.
			if (turnOffAndTurnOnServiceSuccess) {
				// First turn off the watchdog service
				Log.log(2, "First turn off the watchdog service before");
				boolean turnOffPpbWatchdogServiceOk = false;
				// The initial state decides the path: only a running service is stopped and
				// polled, and an already stopped one counts as turned off.
				boolean ppbWatchdogServiceWasRunning = ServiceManager.getInstance().isWatchdogServiceRunning();
				int attempts = 0;
				if (ppbWatchdogServiceWasRunning)
					turnOffPpbWatchdogServiceOk = ServiceManager.getInstance().stopWatchdogService();
				else
					turnOffPpbWatchdogServiceOk = true;
				Log.log(2, "First turn off the watchdog service after: " + turnOffPpbWatchdogServiceOk);
				if (!turnOffPpbWatchdogServiceOk) {
					Log.log(3, "turn off the watchdog service failed");
					turnOffAndTurnOnServiceSuccess = false;
				} else {
					// Wait 5 seconds, then check whether the service was turned off.
					// attempt up to six times.
					if (ppbWatchdogServiceWasRunning) {
						// Each round sleeps five seconds in one-second steps, so polling lasts at
						// most about 30 seconds. A break leaves attempts below 6. For example, a
						// stop seen on the third query breaks with attempts == 2, while six
						// running results leave attempts == 6 and mark failure.
						for (attempts = 0; attempts < 6; attempts++) {
							try {
								// An interrupt skips only the remaining seconds of this round; the
								// status is still queried.
								for (int i = 1; i <= 5; i++) {
									Log.log(2, "wait before query watchdog service status: " + i + " sec");
									Thread.sleep(1000);
								}
							} catch (Exception ex) {
								Log.log(3, "wait 5 secs before query watchdog service status failed: " + ex.getMessage());
							}

							Log.log(2, "query watchdog service status before");
							boolean ppbWatchdogServiceStillRunning = ServiceManager.getInstance().isWatchdogServiceRunning();
							Log.log(2, "query watchdog service status after: " + ppbWatchdogServiceStillRunning);
							if (!ppbWatchdogServiceStillRunning)
								break;
						}
						if (attempts >= 6) {
							Log.log(3, "watchdog service still running");
							turnOffAndTurnOnServiceSuccess = false;
						}
					}
				}
			}

			// The ppb service is stopped only after the watchdog service is confirmed down. If
			// that failed, this stage is skipped.
			if (turnOffAndTurnOnServiceSuccess) {
				Log.log(2, "Next turn off the ppb service before");
				boolean turnOffPpbServiceOk = false;
				boolean ppbServiceWasRunning = ServiceManager.getInstance().isPpbServiceRunning();
				int attempts = 0;
				if (ppbServiceWasRunning)
					turnOffPpbServiceOk = ServiceManager.getInstance().stopPpbService();
				else
					turnOffPpbServiceOk = true;
				Log.log(2, "Next turn off the ppb service after: " + turnOffPpbServiceOk);
				if (!turnOffPpbServiceOk) {
					Log.log(3, "stop ppb service failed");
					turnOffAndTurnOnServiceSuccess = false;
				} else {
					// Wait 5 seconds, then check whether the service was turned off.
					// attempt up to six times.
					if (ppbServiceWasRunning) {
						for (attempts = 0; attempts < 6; attempts++) {
							try {
								for (int i = 1; i <= 5; i++) {
									Log.log(2, "wait before query ppb service status: " + i + " sec");
									Thread.sleep(1000);
								}
							} catch (Exception ex) {
								Log.log(3, "wait 5 secs before query ppb service status failed: " + ex.getMessage());
							}

							Log.log(2, "query ppb service status before");
							boolean ppbServiceStillRunning = ServiceManager.getInstance().isPpbServiceRunning();
							Log.log(2, "query ppb service status after: " + ppbServiceStillRunning);
							if (!ppbServiceStillRunning)
								break;
						}
						if (attempts >= 6) {
							Log.log(3, "ppb service still running");
							turnOffAndTurnOnServiceSuccess = false;
						}
					}
				}
			}

			// Both folders are read even when a stop failed, because the file-log step and the
			// messages below use them.
			String pnToJreFolder = ServiceManager.getInstance().getNewJreFolder();
			String ppbJreFolder = ServiceManager.getInstance().getJreFolder();

			// The JRE folder is deleted only when both services were confirmed stopped.
			if (turnOffAndTurnOnServiceSuccess) {
				Log.log(2, "prepare to copy jre from " + pnToJreFolder + " to " + ppbJreFolder);
				// Wait 5 seconds, then delete the folder.
				try {
					for (int i = 1; i <= 5; i++) {
						Log.log(2, "wait before delete folder " + ppbJreFolder + ": " + i + " sec");
						Thread.sleep(1000);
					}
				} catch (Exception ex) {
					Log.log(3, "wait 5 secs before delete folder " + ppbJreFolder + " failed: " + ex.getMessage());
				}

				Log.log(2, "delete folder: " + ppbJreFolder);
				// deleteFolder reports success when the folder is absent afterwards, including
				// when it never existed.
				if (!deleteFolder(ppbJreFolder)) {
					Log.log(3, "deleteFolder " + ppbJreFolder + " failed");
					updateWatchdogExtensionJreSuccess = false;
				} else {
					try {
						for (int i = 1; i <= 5; i++) {
							Log.log(2, "wait after delete folder " + ppbJreFolder + ": " + i + " sec");
							Thread.sleep(1000);
						}
					} catch (Exception ex) {
						Log.log(3, "wait 5 secs after delete folder " + ppbJreFolder + " failed: " + ex.getMessage());
					}

					Log.log(2, "copy jre from " + pnToJreFolder + " to " + ppbJreFolder);
					File inputFolder = new File(pnToJreFolder);
					File outputFolder = new File(ppbJreFolder);
					// A failed copy clears updateWatchdogExtensionJreSuccess, which skips the
					// file-log step below.
					if (!copyDirectory(inputFolder, outputFolder)) {
						Log.log(3, "copyDirectory form " + pnToJreFolder + "to " + ppbJreFolder + " failed");
						updateWatchdogExtensionJreSuccess = false;
					} else {
						try {
							for (int i = 1; i <= 5; i++) {
								Log.log(2, "wait after copy jre from " + pnToJreFolder + " to " + ppbJreFolder + ": " + i + " sec");
								Thread.sleep(1000);
							}
						} catch (Exception ex) {
							Log.log(3, "wait 5 secs after copy jre from " + pnToJreFolder + " to " + ppbJreFolder + " failed: " + ex.getMessage());
						}
					}
				}

			}

			// Add new Jre files to the install4j file log
			if (updateWatchdogExtensionJreSuccess) {
				Log.log(2, "addNewJreFilesToInstall4jFilesLog");
				// The installed folder is passed first and the new-JRE source folder second.
				JreFileOps.addNewJreFilesToInstall4jFilesLog(ppbJreFolder, pnToJreFolder);
			}

			Log.log(2, "start ppb / watchdog service before");

			// Both services are started even after an earlier failure, ppb first, then watchdog.
			boolean turnOnPpbServiceOk = ServiceManager.getInstance().startPpbService();
			boolean turnOnPpbWatchdogServiceOk = ServiceManager.getInstance().startWatchdogService();
			Log.log(2, "start ppb / watchdog service after: " + turnOnPpbServiceOk + " / " + turnOnPpbWatchdogServiceOk);
			// When either start call returns false, no polling happens. The message lists only the
			// failed ones; for example, if only the watchdog start fails it reads "start watchdog
			// service failed".
			if (!turnOnPpbServiceOk || !turnOnPpbWatchdogServiceOk) {
				Log.log(2, "start" + (turnOnPpbServiceOk ? "" : " ppb") + (turnOnPpbWatchdogServiceOk ? "" : " watchdog") + " service failed");
				turnOffAndTurnOnServiceSuccess = false;
			} else {
				// Wait 5 seconds, then check whether both services were started.
				// attempt up to six times.
				int attempts = 0;
				boolean ppbServiceRunning = false;
				boolean ppbWatchdogServiceRunning = false;
				// Success needs both services running in the same round, within the same limit of
				// six five-second rounds.
				for (attempts = 0; attempts < 6; attempts++) {
					try {
						for (int i = 1; i <= 5; i++) {
							Log.log(2, "wait before query ppb / watchdog service status: " + i + " sec");
							Thread.sleep(1000);
						}
					} catch (Exception ex) {
						Log.log(3, "wait 5 secs before query ppb / watchdog service status failed: " + ex.getMessage());
					}

					Log.log(2, "query ppb / watchdog service status before");
					ppbServiceRunning = ServiceManager.getInstance().isPpbServiceRunning();
					ppbWatchdogServiceRunning = ServiceManager.getInstance().isWatchdogServiceRunning();
					Log.log(2, "query ppb / watchdog service status after: " + ppbServiceRunning + " / " + ppbWatchdogServiceRunning);
					if (ppbServiceRunning && ppbWatchdogServiceRunning)
						break;
				}
				if (attempts >= 6) {
					// Only the services still down are named. With ppb running and watchdog down,
					// it logs "Service ppbwd still stopped".
					Log.log(3, "Service" + (ppbServiceRunning ? "" : " ppbd") + (ppbWatchdogServiceRunning ? "" : " ppbwd") + " still stopped");
					turnOffAndTurnOnServiceSuccess = false;
				}
			}

			// update installation result to "log/PPBInfo.properties"
			updateJreResultIntoPPBInfoProperties(Boolean.valueOf(updateWatchdogExtensionJreSuccess), Boolean.valueOf(turnOffAndTurnOnServiceSuccess));

			// log the reason if something failed
			if (!updateWatchdogExtensionJreSuccess || !turnOffAndTurnOnServiceSuccess) {
				// When both fail, the two parts join as "Update Jre failed The service stops and
				// starts abnormally". A service-only failure keeps the leading space.
				String errorReason = (updateWatchdogExtensionJreSuccess ? "" : "Update Jre failed") + (turnOffAndTurnOnServiceSuccess ? "" : " The service stops and starts abnormally");
				Log.log(3, errorReason);
			}
		} catch (Exception ex) {
			// Catches anything escaping the stages above. The result file is then not written if
			// the exception came before that call.
			Log.log(3, "updateWindowsJre failed: " + ex.getMessage());
		}

	}

	/**
	 * Replaces the JRE without stopping services first. The new-JRE folder is removed only after a
	 * copy that reported success. Both services are restarted whatever the file steps returned,
	 * and no result is written to the properties file.
	 */
	public static void updateLinuxMacJre() {

		try {

			String pnToJreFolder = ServiceManager.getInstance().getNewJreFolder();
			String ppbJreFolder = ServiceManager.getInstance().getJreFolder();

			Log.log(2, "prepare to copy jre from " + pnToJreFolder + " to " + ppbJreFolder);
			// delete folder
			Log.log(2, "delete folder: " + ppbJreFolder);
			// A failed delete skips the copy and the source removal, but the restart below still
			// runs.
			if (!deleteFolder(ppbJreFolder)) {
				Log.log(3, "deleteFolder " + ppbJreFolder + " failed");
			} else {
				try {
					Log.log(2, "wait 5 secs after delete folder: " + ppbJreFolder);
					Thread.sleep(5000);
				} catch (Exception ex) {
					Log.log(3, "sleep 5 secs failed: " + ex.getMessage());
				}

				Log.log(2, "copy jre from " + pnToJreFolder + " to " + ppbJreFolder);
				File inputFolder = new File(pnToJreFolder);
				File outputFolder = new File(ppbJreFolder);
				if (!copyDirectory(inputFolder, outputFolder)) {
					Log.log(3, "copyDirectory form " + pnToJreFolder + "to " + ppbJreFolder + " failed");
				} else {
					try {
						Log.log(2, "wait 5 secs after copy jre from " + pnToJreFolder + " to " + ppbJreFolder);
						Thread.sleep(5000);
					} catch (Exception ex) {
						Log.log(3, "sleep 5 secs failed: " + ex.getMessage());
					}

					Log.log(2, "delete folder: " + pnToJreFolder);
					// Removing the source leaves the copied folder as the only copy of the new
					// JRE.
					if (!deleteFolder(pnToJreFolder)) {
						Log.log(3, "deleteFolder " + pnToJreFolder + " failed");
					}
				}
			}

			Log.log(2, "restart ppb / watchdog service before");
			// The restart results are only logged, not acted on.
			boolean ppbServiceRestartOk = ServiceManager.getInstance().restartPpbService();
			boolean ppbWatchdogServiceRestartOk = ServiceManager.getInstance().restartWatchdogService();
			Log.log(2, "restart ppb / watchdog service after: " + ppbServiceRestartOk + " / " + ppbWatchdogServiceRestartOk);
		} catch (Exception ex) {
			Log.log(3, "updateLinuxMacJre failed: " + ex.getMessage());
		}

	}

	/**
	 * Returns JreFileOps.copyDirectory's result unchanged, and the callers treat false as failure.
	 */
	private static boolean copyDirectory(File source, File target) {
		return JreFileOps.copyDirectory(source, target);
	}

	/**
	 * Returns false only when the folder existed and is still present after recursive deletion.
	 */
	private static boolean deleteFolder(String folder) {
		File targetFolder = new File(folder);
		if (targetFolder.exists()) {
			JreFileOps.deleteRecursively(targetFolder);
			// check if the folder really does not exist
			if (targetFolder.exists())
				return false;	// delete folder failed
		}

		return true;
	}

	/**
	 * Reads any existing properties, sets up to two keys and rewrites the whole file, so other
	 * keys are kept. A null argument leaves its key unchanged. It returns true only after the
	 * write finishes, and any exception is logged and yields false.
	 */
	private static boolean updateJreResultIntoPPBInfoProperties(Boolean jreUpdateSuccess, Boolean turnOffAndTurnOnPpbWatchdogServiceSuccess) {
		boolean result = false;
		String propertiesFileName = "log/PPBInfo.properties";
		OutputStream out = null;
		InputStream in = null;
		StreamCloser streamCloser = new StreamCloser();	// for closing streams
		
		try {
			// Creates the log directory, relative to the working directory, when the file does not
			// exist yet.
			createParentDirectories(propertiesFileName);

			Properties props = null;
			// check if the log/PPBInfo.properties exists
			File f = new File(propertiesFileName);
			if (f.exists()) {
				// read old PPBInfo.properties
				props = new Properties();
				in = new FileInputStream(propertiesFileName);
				props.load(in);
				// Closed here so the file can be rewritten below. The finally block closes it
				// again quietly.
				in.close();
			} else	// create a new properties object
				props = new Properties();
			
			// The value pairs the outcome with the version of the JRE running this program, for
			// example "false (" + java.version + ")".
			String jreUpdateFailedName = "Update_Jre_Failed";

			if (jreUpdateSuccess != null) {
				// update or insert "Update_Jre_Failed"
				if (!jreUpdateSuccess)	// jre is not updated successfully
					props.setProperty(jreUpdateFailedName, "true (" + System.getProperty("java.version") + ")");
				else
					props.setProperty(jreUpdateFailedName, "false (" + System.getProperty("java.version") + ")");
			}

			if (turnOffAndTurnOnPpbWatchdogServiceSuccess != null) {
				// update or insert "Result"
				if (turnOffAndTurnOnPpbWatchdogServiceSuccess)
					props.setProperty("Result", "Success");
				else
					props.setProperty("Result", "Update JRE: The service stops and starts abnormally");
			}

			// write back
			out = new FileOutputStream(propertiesFileName);
			// With a null comment, Properties.store still writes a timestamp comment line before
			// the entries.
			props.store(out, null);
			out.close();

			result = true;
			return result;
		} catch (Exception ex) {
			// Failures here are logged at level 4 rather than 3, and result stays false.
			Log.log(4, "updateJreResultIntoPPBInfoProperties failed: " + ex.getMessage());
		} finally {
			streamCloser.closeQuietly(out);
			streamCloser.closeQuietly(in);
		}
		return result;
	}
	
	/**
	 * Acts only when the file is absent, creating the whole parent chain. A bare file name has a
	 * null parent, so nothing is created.
	 */
	private static void createParentDirectories(String fileName) throws IOException {
        Path file = Paths.get(fileName);
        if (Files.notExists(file)) {
            Path parentFile = file.getParent();
            if (parentFile != null) {
                if (Files.notExists(parentFile)) {
                	Files.createDirectories(parentFile);
                }
            }
        }
    }
}
