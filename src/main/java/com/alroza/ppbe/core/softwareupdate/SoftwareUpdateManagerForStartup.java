package com.alroza.ppbe.core.softwareupdate;

import com.alroza.utility.Logger;

import java.io.File;

/**
 * At start, drops downloaded update files the watchdog left unfinished (*.part).
 */
public class SoftwareUpdateManagerForStartup {

	public void downgradeWatchdog() {
		File[] parts = new File("." + File.separator + SoftwareUpdateManager.UPDATE_FOLDER).listFiles((dir, name) -> name.endsWith(".part"));
		if (parts == null) {
			return;
		}
		for (File part : parts) {
			if (part.delete()) {
				Logger.println("Removed unfinished update file " + part.getName());
			}
		}
	}
}
