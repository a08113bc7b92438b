/*
 * Exercises the JRE update and the watchdog against JRE folders, services/ and
 * log/PPBInfo.properties in the working directory. The first test builds an old JRE holding
 * lib/old.jar and a new one with an executable bin/java, and marks both services in services/. It
 * then runs the update and checks the replaced content, the running services and the recorded
 * success. The other tests clear services/ and wait for the watchdog to start the ppb service, or
 * remove the new JRE and expect a failure flag.
 */
package com.alroza.ppbe.watchdog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

/**
 * The JRE update and the watchdog with the service manager stand-in (stubs/systemctl, first on PATH of the test JVM),
 * which keeps the state of each service in services/.
 */
class WatchdogExtensionJreUpdateTest {

	@Test
	void theNewJreReplacesTheOldOneAndTheResultIsWrittenToPPBInfo() throws Exception {
		File jre = new File(ServiceManager.getInstance().getJreFolder());
		File newJre = new File(ServiceManager.getInstance().getNewJreFolder());
		FileUtils.deleteDirectory(jre);
		FileUtils.deleteDirectory(newJre);
		Files.createDirectories(jre.toPath().resolve("lib"));
		Files.writeString(jre.toPath().resolve("lib/old.jar"), "old");
		Files.createDirectories(newJre.toPath().resolve("bin"));
		Files.writeString(newJre.toPath().resolve("bin/java"), "new");
		// The bit is set here so the later canExecute check shows that the update kept it on the
		// moved file.
		newJre.toPath().resolve("bin/java").toFile().setExecutable(true);
		Files.deleteIfExists(Path.of("log/PPBInfo.properties"));
		Files.createDirectories(Path.of("services"));
		Files.writeString(Path.of("services/ppbd"), "");
		Files.writeString(Path.of("services/ppbwd"), "");

		WatchdogExtensionJreUpdate.updateWindowsJre();

		assertTrue(ServiceManager.getInstance().isPpbServiceRunning() && ServiceManager.getInstance().isWatchdogServiceRunning());
		// Cleared straight after the check, so the service state does not carry over into the
		// watchdog test.
		FileUtils.deleteDirectory(new File("services"));
		assertFalse(new File(jre, "lib/old.jar").exists());
		assertEquals("new", Files.readString(jre.toPath().resolve("bin/java")));
		assertTrue(new File(jre, "bin/java").canExecute());
		Properties info = new Properties();
		try (InputStream in = new FileInputStream("log/PPBInfo.properties")) {
			info.load(in);
		}
		// The flag is followed by the running JVM's java.version in parentheses.
		assertEquals("false (" + System.getProperty("java.version") + ")", info.getProperty("Update_Jre_Failed"));
		assertEquals("Success", info.getProperty("Result"));
	}

	@Test
	void theWatchdogStartsTheStoppedPpbService() throws Exception {
		FileUtils.deleteDirectory(new File("services"));

		Watchdog.startWatchdogs();

		// Polls at most 50 times at 100 ms, about five seconds, because the service may start only
		// after startWatchdogs returns.
		for (int i = 0; i < 50 && !ServiceManager.getInstance().isPpbServiceRunning(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ServiceManager.getInstance().isPpbServiceRunning());
		FileUtils.deleteDirectory(new File("services"));
	}

	@Test
	void aMissingNewJreIsAFailedUpdate() throws Exception {
		FileUtils.deleteDirectory(new File(ServiceManager.getInstance().getNewJreFolder()));
		Files.deleteIfExists(Path.of("log/PPBInfo.properties"));

		WatchdogExtensionJreUpdate.updateWindowsJre();

		Properties info = new Properties();
		try (InputStream in = new FileInputStream("log/PPBInfo.properties")) {
			info.load(in);
		}
		// Only the leading true is checked; the rest of the value is not fixed by this test.
		assertTrue(info.getProperty("Update_Jre_Failed").startsWith("true"));
	}
}
