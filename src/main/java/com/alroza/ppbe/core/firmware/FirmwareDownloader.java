package com.alroza.ppbe.core.firmware;

import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.firmware.model.FirmwareQueryResponse;
import org.springframework.context.ApplicationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Asks the firmware server (setting ppbe.firmware.server-url) for the latest management card firmware.
 */
public class FirmwareDownloader {

	private static final String SERVER_URL_KEY = "ppbe.firmware.server-url";
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:3080/firmware";

	public static ResponseEntity<FirmwareQueryResponse> queryLatestFirmware() {
		return new RestTemplate().getForEntity(serverUrl() + "/latest", FirmwareQueryResponse.class);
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
