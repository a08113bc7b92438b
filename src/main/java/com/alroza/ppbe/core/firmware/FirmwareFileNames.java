package com.alroza.ppbe.core.firmware;

/**
 * The name a downloaded firmware file is stored under: the last path segment of its
 * published name, with characters other than letters, digits, '.', '-' and '_' replaced.
 */
public class FirmwareFileNames {

	public static String getStoredFileName(String publishedName) {
		String name = publishedName.replace('\\', '/');
		int slash = name.lastIndexOf('/');
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
