/*
 * One shared instance posts a JSON body of six fields to the update server: status reports go to
 * /status and install reports to /install under the configured URL. The URL comes from the Spring
 * environment, or the default when there is no application context. Any failure is logged and
 * answered with null, so callers must handle a null result.
 */
package com.alroza.ppbe.core.ppSoftwareService;

import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.ppSoftwareService.model.SoftwareResult;
import com.alroza.utility.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.client.RestTemplate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports this installation (status at start, installs and upgrades) to the update server
 * (setting ppbe.software-update.server-url).
 */
public class SoftwareService {

	private static final String SERVER_URL_KEY = "ppbe.software-update.server-url";
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:3082/update";
	private static final SoftwareService instance = new SoftwareService();

	public static SoftwareService getInstance() {
		return instance;
	}

	public SoftwareResult sendSoftwareStatus(String uid, String product, String module, String currentVersion, String previousVersion, int mode) {
		return send("/status", uid, product, module, currentVersion, previousVersion, mode);
	}

	public SoftwareResult sendSoftwareUpdate(String uid, String product, String module, String currentVersion, String previousVersion, int mode) {
		return send("/install", uid, product, module, currentVersion, previousVersion, mode);
	}

	private SoftwareResult send(String path, String uid, String product, String module, String currentVersion, String previousVersion, int mode) {
		// A LinkedHashMap keeps the JSON fields in the order they are put.
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("uid", uid);
		body.put("product", product);
		body.put("module", module);
		body.put("currentVersion", currentVersion);
		body.put("previousVersion", previousVersion);
		body.put("mode", mode);
		try {
			return new RestTemplate().postForObject(serverUrl() + path, body, SoftwareResult.class);
		} catch (Exception e) {
			Logger.println("SoftwareService " + path + ": " + e.getMessage());
			return null;
		}
	}

	static String serverUrl() {
		ApplicationContext context = SpringUtilCenter.getApplicationContext();
		if (context == null) {
			return DEFAULT_SERVER_URL;
		}
		return context.getEnvironment().getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
	}
}
