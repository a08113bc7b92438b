/*
 * Closes any Closeable without throwing: null is skipped, and a failed close is only logged at
 * level 1 (fine).
 */
package com.alroza.ppbe.watchdog.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamCloser {

	public void closeQuietly(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			Log.log(1, "close failed: " + e.getMessage());
		}
	}
}
