package com.alroza.ppbe.core.util;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Follows the HTTP redirects of a page and tells where they end (used to tell a card's web
 * interface by its login page).
 */
public class RedirectChecker {

	private static final int MAX_REDIRECTS = 10;

	/**
	 * @return the last URL reached from url through the Location headers of 3xx answers
	 * @throws Exception when a page cannot be reached within timeoutMillis
	 */
	public String getRedirectUrl(String url, int timeoutMillis) throws Exception {
		String current = url;
		for (int i = 0; i < MAX_REDIRECTS; i++) {
			HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
			try {
				conn.setInstanceFollowRedirects(false);
				conn.setConnectTimeout(timeoutMillis);
				conn.setReadTimeout(timeoutMillis);
				conn.setRequestMethod("GET");
				int status = conn.getResponseCode();
				String location = conn.getHeaderField("Location");
				if (status < 300 || status >= 400 || location == null) {
					return current;
				}
				current = URI.create(current).resolve(location).toString();
			} finally {
				conn.disconnect();
			}
		}
		return current;
	}
}
