/*
 * Answers platform questions from the os.name and os.version system properties, which are read
 * once when the class loads. It also reads a machine UUID on demand, by running PowerShell on
 * Windows or ioreg on macOS, or by reading DMI or machine-id files elsewhere. A non-empty UUID is
 * cached in a static field under the class lock.
 */
package com.alroza.utility.os;

import com.alroza.utility.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facts about the operating system, from the system properties.
 */
public class OperationSystem {

	private static final String OS_NAME = System.getProperty("os.name", "");
	private static final String OS_NAME_LOWER = OS_NAME.toLowerCase(Locale.ROOT);

	private static String computerUuid;

	private OperationSystem() {
	}

	public static boolean isWindows() {
		// Matched on the lowercased name, so any name starting with "windows" counts, such as
		// "windows 10" or "windows server 2019".
		return OS_NAME_LOWER.startsWith("windows");
	}

	public static boolean isWindows98() {
		return OS_NAME_LOWER.equals("windows 98");
	}

	public static boolean isLinux() {
		return OS_NAME_LOWER.startsWith("linux");
	}

	public static boolean isMacOSX() {
		return OS_NAME_LOWER.startsWith("mac");
	}

	/**
	 * Nothing in this build marks the virtual appliance edition.
	 */
	public static boolean isVirtualAppliance() {
		return false;
	}

	public static String getOperatingSystem() {
		return OS_NAME + " " + System.getProperty("os.version", "");
	}

	/**
	 * The SMBIOS system UUID (on Linux /etc/machine-id when the DMI file is unreadable); "" when unknown.
	 */
	public static synchronized String getComputerUuid() {
		// An empty result is not cached, so after a failed or unknown read the command or file
		// probe runs again on every call.
		if (computerUuid == null || computerUuid.isEmpty()) {
			computerUuid = readComputerUuid();
		}
		return computerUuid;
	}

	private static String readComputerUuid() {
		try {
			if (isWindows()) {
				return runCommand("powershell.exe", "-NoProfile", "-NonInteractive", "-Command",
						"(Get-CimInstance -ClassName Win32_ComputerSystemProduct).UUID").trim();
			}
			if (isMacOSX()) {
				Matcher matcher = Pattern.compile("\"IOPlatformUUID\"\\s*=\\s*\"([^\"]+)\"")
						.matcher(runCommand("ioreg", "-rd1", "-c", "IOPlatformExpertDevice"));
				return matcher.find() ? matcher.group(1) : "";
			}
			// Systems that are neither Windows nor Mac try the DMI file first. An unreadable or
			// blank file falls through to the next path, and if both fail the method returns "".
			for (String path : new String[] { "/sys/class/dmi/id/product_uuid", "/etc/machine-id" }) {
				File file = new File(path);
				if (file.canRead()) {
					String uuid = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
					if (!uuid.isEmpty()) {
						return uuid;
					}
				}
			}
		} catch (IOException e) {
			Logger.println(3, "cannot read the computer UUID: " + e.getMessage());
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers still see the interruption, then falls
			// through to return "".
			Thread.currentThread().interrupt();
		}
		return "";
	}

	private static String runCommand(String... command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try (InputStream input = process.getInputStream()) {
			// The output is drained before waitFor so that a full pipe cannot block the child
			// process; a non-zero exit discards what was read.
			input.transferTo(output);
		}
		return process.waitFor() == 0 ? output.toString(StandardCharsets.UTF_8) : "";
	}
}
