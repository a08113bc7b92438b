package com.alroza.ppbe.core.oauth;

import com.alroza.utility.Logger;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Google OAuth 2.0 for Gmail (e-mail provider 2): gets a new access token
 * for a refresh token, and the address of the account a token belongs to.
 * The client id and secret of the program's Google registration come from
 * the system properties ppbe.oauth.google.client-id and
 * ppbe.oauth.google.client-secret.
 */
public class OAuthClient {

	private static final String TOKEN_URI = "https://oauth2.googleapis.com/token";
	private static final String PROFILE_URI = "https://gmail.googleapis.com/gmail/v1/users/me/profile";
	private static final Duration TIMEOUT = Duration.ofSeconds(30);

	private final HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

	/**
	 * @return the fields of Google's answer (access_token, expires_in, ...), empty when it failed
	 */
	public HashMap<String, String> refreshAccessToken(String refreshToken) {
		HashMap<String, String> result = new HashMap<>();
		String form = "grant_type=refresh_token"
				+ "&refresh_token=" + encode(refreshToken)
				+ "&client_id=" + encode(System.getProperty("ppbe.oauth.google.client-id", ""))
				+ "&client_secret=" + encode(System.getProperty("ppbe.oauth.google.client-secret", ""));
		HttpRequest request = HttpRequest.newBuilder(URI.create(TOKEN_URI)).timeout(TIMEOUT)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build();
		JSONObject answer = call(request);
		if (answer != null) {
			for (String key : answer.keySet()) {
				result.put(key, String.valueOf(answer.get(key)));
			}
		}
		return result;
	}

	/**
	 * The same as refreshAccessToken.
	 */
	public HashMap<String, String> requestToken(String refreshToken) {
		return refreshAccessToken(refreshToken);
	}

	/**
	 * @return the Gmail address of the account the access token belongs to, null when it failed
	 */
	public String fetchUserEmail(String accessToken) {
		HttpRequest request = HttpRequest.newBuilder(URI.create(PROFILE_URI)).timeout(TIMEOUT)
				.header("Authorization", "Bearer " + accessToken).GET().build();
		JSONObject answer = call(request);
		return (answer == null) ? null : answer.optString("emailAddress", null);
	}

	// the JSON answer, null when the call failed
	private JSONObject call(HttpRequest request) {
		try {
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() != 200) {
				Logger.println(3, "OAuth " + request.uri() + " answered " + response.statusCode() + ": " + response.body());
				return null;
			}
			return new JSONObject(response.body());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (Exception e) {
			Logger.println(e);
			return null;
		}
	}

	private static String encode(String s) {
		return URLEncoder.encode((s == null) ? "" : s, StandardCharsets.UTF_8);
	}
}
