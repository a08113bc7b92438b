/*
 * Talks to the licence server over HTTP. Each public call builds a form of name/value pairs and
 * POSTs it with a new RestTemplate to the server URL plus a fixed path. It returns Spring's
 * ResponseEntity, with the body read into the class the call names; queryAgreement is the one GET.
 * The server URL is looked up again on every request. Most calls add this machine's licence code,
 * taken from the shared GlobalInfo.computerUuid.
 */
package com.alroza.ppbe.core.license;

import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.GlobalInfo;
import com.alroza.ppbe.core.license.model.AgreementResponse;
import com.alroza.ppbe.core.license.model.LicenseResponse;
import com.alroza.ppbe.core.license.model.LicenseValidation;
import org.springframework.context.ApplicationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * The client of the licence server (setting ppbe.license.server-url). The server signs a granted
 * licence (nodeParamKey); this build holds no key to check such a signature, so no licence
 * verifies and the node quantity stays at its default.
 */
public class LicenseApi {

	private static final String SERVER_URL_KEY = "ppbe.license.server-url";
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:3081/license";

	/**
	 * Yields an empty code while GlobalInfo.computerUuid is still null, so callers never get null.
	 */
	public static String getLicenseCode() {
		return GlobalInfo.computerUuid == null ? "" : GlobalInfo.computerUuid;
	}

	public static boolean verify(int nodeQty, String nodeParamKey, String account, long editTime) {
		return false;
	}

	public static ResponseEntity<LicenseResponse> fetchLicense() {
		return post("/fetch", form("licenseCode", getLicenseCode()), LicenseResponse.class);
	}

	public static ResponseEntity<LicenseResponse> validate(String account) {
		return post("/validate", form("account", account, "licenseCode", getLicenseCode()), LicenseResponse.class);
	}

	public static ResponseEntity<String> checkLoader(String account) {
		return post("/loader", form("account", account, "licenseCode", getLicenseCode()), String.class);
	}

	public static ResponseEntity<LicenseResponse> queryNodes(String account) {
		return post("/nodes", form("account", account), LicenseResponse.class);
	}

	public static ResponseEntity<LicenseResponse> removeNode(String account, String computerName, String nodeParamKey, String ip) {
		return post("/nodes/remove", form("account", account, "computerName", computerName, "nodeParamKey", nodeParamKey, "ip", ip), LicenseResponse.class);
	}

	/**
	 * Unlike the other calls, this one sends the licence code the caller passes, not
	 * getLicenseCode().
	 */
	public static ResponseEntity<LicenseResponse> activate(String cmd, String account, String password, String licenseCode, String activateType, String licenseKey) {
		return post("/activate", form("cmd", cmd, "account", account, "password", password, "licenseCode", licenseCode,
				"activateType", activateType, "licenseKey", licenseKey), LicenseResponse.class);
	}

	public static ResponseEntity<LicenseResponse> queryLicense(String account) {
		return post("/query", form("account", account, "licenseCode", getLicenseCode()), LicenseResponse.class);
	}

	public static ResponseEntity<LicenseResponse> unbind(String account) {
		return post("/unbind", form("account", account, "licenseCode", getLicenseCode()), LicenseResponse.class);
	}

	public static ResponseEntity<LicenseValidation> queryAgreementByKey(String licenseKey) {
		return post("/agreement/key", form("licenseKey", licenseKey), LicenseValidation.class);
	}

	public static ResponseEntity<LicenseValidation> queryAgreementByAccount(String account, String password) {
		return post("/agreement/account", form("account", account, "password", password), LicenseValidation.class);
	}

	/**
	 * No form is sent; the agreement is fetched by a plain GET on the same server URL.
	 */
	public static ResponseEntity<AgreementResponse> queryAgreement() {
		return new RestTemplate().getForEntity(serverUrl() + "/agreement", AgreementResponse.class);
	}

	/**
	 * Nothing is caught here, so an unreachable server or an error status reaches the caller as
	 * one of RestTemplate's exceptions.
	 */
	private static <T> ResponseEntity<T> post(String path, MultiValueMap<String, String> form, Class<T> type) {
		return new RestTemplate().postForEntity(serverUrl() + path, form, type);
	}

	/**
	 * Reads pairs as name, value, name, value. The i + 1 < length test drops a trailing name that
	 * has no value. A null value is sent as "" so the field is still present. Example:
	 * form("account", null, "ip") gives {account=[""]}.
	 */
	private static MultiValueMap<String, String> form(String... pairs) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			form.add(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		return form;
	}

	/**
	 * Without an application context from SpringUtilCenter the local default is used. Otherwise
	 * the ppbe.license.server-url property is used, with the same default when that property is
	 * unset.
	 */
	private static String serverUrl() {
		ApplicationContext context = SpringUtilCenter.getApplicationContext();
		if (context == null) {
			return DEFAULT_SERVER_URL;
		}
		return context.getEnvironment().getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
	}
}
