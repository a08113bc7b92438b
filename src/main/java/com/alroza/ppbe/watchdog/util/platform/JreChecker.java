/*
 * Reports Windows from os.name; a missing property counts as not Windows.
 */
package com.alroza.ppbe.watchdog.util.platform;

public class JreChecker {

	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}
}
