/*
 * Prints each line to stdout and appends it to log/ppbe.log and to every active custom log; the
 * static synchronized write keeps whole lines from interleaving. The main file opens on the first
 * line if init was not called, and is rotated at 10 MB; custom logs are timestamped files started
 * and stopped by name. I/O failures are reported on stdout only and never reach the caller.
 */
package com.alroza.utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes timestamped lines to stdout, to log/ppbe.log and to every active custom log.
 */
public class Logger {

	public static final String LOG_PATH = "log";

	private static final String LOG_FILE = "ppbe.log";
	private static final long MAX_LOG_SIZE = 10L * 1024 * 1024;
	private static final int DEFAULT_LEVEL = 1;
	private static final int EXCEPTION_LEVEL = 4;

	private static Writer mainWriter;
	/**
	 * Set by the first init, so a main log that failed to open is not retried on each later line.
	 */
	private static boolean opened;
	/**
	 * Keyed by the name given to addCustomLog; insertion order fixes the order in which the custom
	 * files get each line.
	 */
	private static final Map<String, Writer> customWriters = new LinkedHashMap<String, Writer>();

	private Logger() {
	}

	public static synchronized void init() {
		opened = true;
		if (mainWriter == null) {
			mainWriter = open(new File(LOG_PATH, LOG_FILE));
		}
	}

	public static void println(String message) {
		println(DEFAULT_LEVEL, message);
	}

	public static void println(int level, String message) {
		// A new SimpleDateFormat per line, as that class is not thread-safe and this runs outside
		// the lock; the line reads "<timestamp> [level] message".
		String line = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").format(new Date()) + " [" + level + "] " + message;
		write(line);
	}

	public static void println(Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		println(EXCEPTION_LEVEL, trace.toString().trim());
	}

	/**
	 * Starts copying every line to log/&lt;name&gt;_&lt;yyyyMMdd_HHmmss&gt;.log; true when that log is active.
	 */
	public static synchronized boolean addCustomLog(String name) {
		if (customWriters.containsKey(name)) {
			return true;
		}
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The stamp has one-second precision and open appends, so a name removed and added again
		// within the same second writes into the same file.
		Writer writer = open(new File(LOG_PATH, name + "_" + stamp + ".log"));
		if (writer == null) {
			return false;
		}
		customWriters.put(name, writer);
		return true;
	}

	public static synchronized boolean removeCustomLog(String name) {
		Writer writer = customWriters.remove(name);
		if (writer == null) {
			return false;
		}
		close(writer);
		return true;
	}

	private static synchronized void write(String line) {
		System.out.println(line);

		if (!opened) {
			init();
		}
		if (mainWriter != null) {
			try {
				mainWriter.write(line);
				mainWriter.write(System.lineSeparator());
				mainWriter.flush();
			} catch (IOException e) {
				System.out.println("Logger: cannot write " + LOG_FILE + ": " + e.getMessage());
			}
			rotateIfTooLarge();
		}

		for (Writer writer : customWriters.values()) {
			try {
				writer.write(line);
				writer.write(System.lineSeparator());
				writer.flush();
			} catch (IOException e) {
				System.out.println("Logger: cannot write custom log: " + e.getMessage());
			}
		}
	}

	// keeps one previous file, log/ppbe.log.1
	private static void rotateIfTooLarge() {
		File file = new File(LOG_PATH, LOG_FILE);
		// length() is 0 for a missing file, so there is no rotation then; since this runs after
		// each write, the file can pass 10 MB by one line.
		if (file.length() < MAX_LOG_SIZE) {
			return;
		}
		close(mainWriter);
		mainWriter = null;
		File previous = new File(LOG_PATH, LOG_FILE + ".1");
		previous.delete();
		file.renameTo(previous);
		// If this open fails, mainWriter stays null and later lines reach only stdout and the
		// custom logs, because opened is already true.
		mainWriter = open(file);
	}

	private static Writer open(File file) {
		try {
			File folder = file.getParentFile();
			// A failed mkdirs shows up as the FileNotFoundException from FileOutputStream, caught
			// below.
			if (folder != null && !folder.isDirectory()) {
				folder.mkdirs();
			}
			return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.out.println("Logger: cannot open " + file.getPath() + ": " + e.getMessage());
			return null;
		}
	}

	private static void close(Writer writer) {
		try {
			writer.close();
		} catch (IOException e) {
			// already closed or broken
		}
	}
}
