package com.alroza.utility;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File and folder copy and delete helpers.
 */
public class FileUtilityOperation {

	private FileUtilityOperation() {
	}

	/**
	 * Copies a folder with its content; existing files in the target are replaced.
	 */
	public static void copyDirectory(File source, File target) throws IOException {
		if (!source.isDirectory()) {
			throw new IOException("Not a directory: " + source.getPath());
		}
		if (!target.isDirectory() && !target.mkdirs()) {
			throw new IOException("Cannot create directory: " + target.getPath());
		}
		File[] children = source.listFiles();
		if (children == null) {
			throw new IOException("Cannot list directory: " + source.getPath());
		}
		for (File child : children) {
			File copy = new File(target, child.getName());
			if (child.isDirectory()) {
				copyDirectory(child, copy);
			} else {
				Files.copy(child.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
	}

	public static void copyFile(String source, String target) throws IOException {
		Files.copy(Paths.get(source), Paths.get(target), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
	}

	/**
	 * Deletes a folder with its content as far as possible; failures are left to the caller's exists() check.
	 */
	public static void deleteFolder(File folder) {
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
					deleteFolder(child);
				} else {
					child.delete();
				}
			}
		}
		folder.delete();
	}
}
