/*
 * Fetches management card firmware from an HTTP firmware server. queryLatestFirmware asks which
 * versions are current, and downloadFiles stores each listed file locally under a sanitized name.
 * Both build their URLs from serverUrl, which reads the server setting from the Spring context on
 * every call and uses the default URL when there is no context.
 */
package com.alroza.ppbe.core.firmware;

import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.firmware.model.FirmwareQueryResponse;
import com.alroza.ppbe.core.firmware.model.RmcFirmwareInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.springframework.context.ApplicationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Asks the firmware server (setting ppbe.firmware.server-url) for the latest management card firmware and fetches its files.
 */
public class FirmwareDownloader {

	private static final String SERVER_URL_KEY = "ppbe.firmware.server-url";
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:3080/firmware";

	public static ResponseEntity<FirmwareQueryResponse> queryLatestFirmware() {
		// RestTemplate throws on an error status, so a caller only gets a ResponseEntity back for
		// a successful reply.
		return new RestTemplate().getForEntity(serverUrl() + "/latest", FirmwareQueryResponse.class);
	}

	/**
	 * Fetches the files of a listed firmware that are not yet in baseDir/TYPE/VERSION/, where the
	 * firmware update reads them, from the server's files/TYPE/VERSION/NAME.
	 */
	public static void downloadFiles(RmcFirmwareInfo info, String baseDir) throws IOException {
		File folder = new File(baseDir + File.separator + info.getFirmwareType() + File.separator + info.getVersion());
		// A null file list downloads nothing.
		for (String name : info.getFileNames() == null ? new ArrayList<String>() : info.getFileNames()) {
			File file = new File(folder, getLocalFileName(name));
			if (!file.exists()) {
				// The request uses the sanitized stored name, not the published one, so a
				// published "a/b c.bin" is requested as b_c.bin.
				byte[] data = new RestTemplate().getForObject(serverUrl() + "/files/" + info.getFirmwareType() + "/" + info.getVersion() + "/" + file.getName(), byte[].class);
				// The folder is created only when a file actually has to be fetched.
				folder.mkdirs();
				Files.write(file.toPath(), data);
			}
		}
	}

	public static String getLocalFileName(String publishedName) {
		return FirmwareFileNames.getStoredFileName(publishedName);
	}

	private static String serverUrl() {
		ApplicationContext context = SpringUtilCenter.getApplicationContext();
		if (context == null) {
			return DEFAULT_SERVER_URL;
		}
		return context.getEnvironment().getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
	}
}
