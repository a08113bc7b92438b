package com.alroza.utility;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Closes streams and writers quietly; null is ignored.
 */
public class IdleResourceUtil {

	public void cleanUp(InputStream input) {
		closeQuietly(input);
	}

	public void cleanUp(OutputStream output) {
		closeQuietly(output);
	}

	public void cleanUp(Writer writer) {
		closeQuietly(writer);
	}

	private void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// nothing more to do
		}
	}
}
