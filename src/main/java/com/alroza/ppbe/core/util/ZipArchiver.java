package com.alroza.ppbe.core.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files and folders into a zip file.
 */
public class ZipArchiver {

	/** Zips the content of a folder (entries relative to it), or a single file. */
	public void zip(File source, File zipFile, String comment) throws IOException {
		File[] files = source.isDirectory() ? source.listFiles() : new File[] { source };
		zip(files == null ? new File[0] : files, zipFile, comment, Deflater.DEFAULT_COMPRESSION, null);
	}

	/** Zips the given files and folders at the top of the zip; level -1 is the default compression. */
	public void zip(File[] files, File zipFile, String comment, int level, FileFilter filter) throws IOException {
		File parent = zipFile.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			out.setLevel(level);
			if (comment != null) {
				out.setComment(comment);
			}
			for (File file : files) {
				add(out, file, file.getName(), filter);
			}
		}
	}

	private void add(ZipOutputStream out, File file, String name, FileFilter filter) throws IOException {
		if (filter != null && !filter.accept(file)) {
			return;
		}
		if (file.isDirectory()) {
			out.putNextEntry(new ZipEntry(name + "/"));
			out.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					add(out, child, name + "/" + child.getName(), filter);
				}
			}
		} else if (file.isFile()) {
			out.putNextEntry(new ZipEntry(name));
			try (InputStream in = new FileInputStream(file)) {
				in.transferTo(out);
			}
			out.closeEntry();
		}
	}
}
