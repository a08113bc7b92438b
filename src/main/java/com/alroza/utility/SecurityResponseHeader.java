package com.alroza.utility;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The security headers that WebSecurityConfig writes, for responses built outside the filter chain (e.g. /error).
 */
public class SecurityResponseHeader {

	private static final Map<String, String> HEADERS;

	static {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("X-XSS-Protection", "0");
		headers.put("X-Frame-Options", "DENY");
		headers.put("X-Content-Type-Options", "nosniff");
		headers.put("Permissions-Policy", "camera=(), display-capture=(), fullscreen=(), geolocation=(), microphone=()");
		headers.put("Referrer-Policy", "strict-origin-when-cross-origin");
		headers.put("Cache-Control", "no-cache, no-store, max-age=0, must-revalidate");
		headers.put("Pragma", "no-cache");
		headers.put("Expires", "0");
		HEADERS = Collections.unmodifiableMap(headers);
	}

	private SecurityResponseHeader() {
	}

	/**
	 * Header name to value, in a fixed order; the map is read-only.
	 */
	public static Map<String, String> getHeaders() {
		return HEADERS;
	}
}
