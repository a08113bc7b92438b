package com.alroza.ppbe.watchdog.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The watchdog programs' log (java.util.logging): levels 1 fine, 2 info, 3 warning, 4 and up severe.
 */
public class Log {

	private static final Logger LOGGER = Logger.getLogger("com.alroza.ppbe.watchdog");

	public static void init() {
		loadConfig("./watchdogJul.properties");
	}

	/**
	 * Reads a java.util.logging configuration (e.g. ./watchdogJul.properties); without that file
	 * the lines go to log/&lt;its name without Jul.properties&gt;.log.
	 */
	public static void loadConfig(String path) {
		File config = new File(path);
		try {
			if (config.exists()) {
				try (InputStream in = new FileInputStream(config)) {
					LogManager.getLogManager().readConfiguration(in);
				}
			} else {
				new File("log").mkdirs();
				FileHandler handler = new FileHandler("log/" + config.getName().replace("Jul.properties", "") + ".log", 10 * 1024 * 1024, 1, true);
				handler.setFormatter(new SimpleFormatter());
				LOGGER.addHandler(handler);
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, "log configuration " + path + " not read: " + e.getMessage());
		}
	}

	public static void log(int level, String message) {
		LOGGER.log(level <= 1 ? Level.FINE : level == 2 ? Level.INFO : level == 3 ? Level.WARNING : Level.SEVERE, message);
	}
}
