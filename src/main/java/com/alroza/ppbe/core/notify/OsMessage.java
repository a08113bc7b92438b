package com.alroza.ppbe.core.notify;

import com.alroza.utility.Logger;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program of the system that shows a message to users.
 */
final class OsMessage {

	private static final long TIMEOUT_SECONDS = 30;

	private OsMessage() {
	}

	/**
	 * @param input written to the program's standard input, null for none
	 * @return true when the program ended with 0 in time
	 */
	static boolean run(List<String> command, String input) {
		Process process = null;
		File output = null;
		try {
			// Output goes to a file rather than a pipe, so a program writing a lot cannot block on
			// a full pipe while it is waited for.
			output = File.createTempFile("ppbe", ".out");
			process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start();
			// Standard input is closed even when input is null, so a program reading it sees end
			// of input instead of waiting until the timeout.
			try (OutputStream in = process.getOutputStream()) {
				if (input != null) {
					in.write(input.getBytes(Charset.defaultCharset()));
				}
			}
			if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				Logger.println(3, command.get(0) + " did not end in " + TIMEOUT_SECONDS + " s");
				return false;
			}
			if (process.exitValue() != 0) {
				Logger.println(3, command.get(0) + " ended with " + process.exitValue() + ": " + new String(Files.readAllBytes(output.toPath()), Charset.defaultCharset()).trim());
				return false;
			}
			return true;
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
			return false;
		} catch (Exception e) {
			Logger.println(e);
			return false;
		} finally {
			if (process != null && process.isAlive()) {
				// Kills a program still running after the timeout or an exception. The temp file
				// is removed on every path.
				process.destroyForcibly();
			}
			if (output != null) {
				output.delete();
			}
		}
	}
}
