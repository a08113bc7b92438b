package com.alroza.utility.os;

import com.alroza.utility.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * What differs between the platforms: event script extensions (.bat/.cmd on Windows, .sh elsewhere)
 * and how the ppbd service restarts.
 */
public class FeatureFactory {

	private static final String SCRIPT_FOLDER = "extcmd";
	private static final String SERVICE_NAME = "ppbd";

	private static final FeatureFactory INSTANCE = new FeatureFactory();

	private final List<String> scriptExtensions;
	private final RestartService restartService = new RestartService();

	private FeatureFactory() {
		scriptExtensions = OperationSystem.isWindows() ? Arrays.asList(".bat", ".cmd") : Arrays.asList(".sh");
	}

	public static FeatureFactory getFeature() {
		return INSTANCE;
	}

	public boolean isScriptNameValid(String fileName) {
		return scriptExtensionOf(fileName) != null;
	}

	/**
	 * The script name without its extension; other names are returned unchanged.
	 */
	public String filterScriptExtensionName(String fileName) {
		String extension = scriptExtensionOf(fileName);
		return extension == null ? fileName : fileName.substring(0, fileName.length() - extension.length());
	}

	/**
	 * Adds the extension of the script file that exists in extcmd/, else the platform's first extension.
	 */
	public String appendScriptExtensionName(String name) {
		for (String extension : scriptExtensions) {
			if (new File(SCRIPT_FOLDER, name + extension).isFile()) {
				return name + extension;
			}
		}
		return name + scriptExtensions.get(0);
	}

	public RestartService getRestartService() {
		return restartService;
	}

	private String scriptExtensionOf(String fileName) {
		if (fileName == null) {
			return null;
		}
		String lower = fileName.toLowerCase(Locale.ROOT);
		for (String extension : scriptExtensions) {
			if (lower.endsWith(extension) && lower.length() > extension.length()) {
				return fileName.substring(fileName.length() - extension.length());
			}
		}
		return null;
	}

	/**
	 * Restarts the ppbd service through the service manager in a separate process.
	 */
	public static class RestartService {

		public void invoke() {
			List<String> command;
			if (OperationSystem.isWindows()) {
				command = Arrays.asList("cmd.exe", "/c", "net stop " + SERVICE_NAME + " & net start " + SERVICE_NAME);
			} else if (new File("/bin/systemctl").exists() || new File("/usr/bin/systemctl").exists()) {
				command = Arrays.asList("systemctl", "restart", SERVICE_NAME);
			} else {
				command = Arrays.asList("/bin/sh", "-c", "nohup ./" + SERVICE_NAME + " restart >/dev/null 2>&1 &");
			}
			Logger.println(2, "restart service: " + String.join(" ", command));
			try {
				new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
			} catch (IOException e) {
				Logger.println(e);
			}
		}
	}
}
