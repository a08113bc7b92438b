package com.alroza.ppbe.core.export;

import com.alroza.utility.Logger;

import java.io.File;

/**
 * Checks that the folders a configuration export copies from are there (creating empty ones).
 */
public class ExportUtil {

	public static boolean exportFiles(String cmdDirectory, String certPath) {
		for (String path : new String[] { cmdDirectory, certPath }) {
			if (path == null) {
				continue;
			}
			File folder = new File(path);
			if (!folder.isDirectory() && !folder.mkdirs()) {
				Logger.println("Export: cannot create " + folder.getPath());
				return false;
			}
		}
		return true;
	}
}
