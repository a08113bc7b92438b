package com.alroza.ppbe.core.net;

import com.alroza.ppbe.core.util.CipherUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The HTTP exchange with a PowerPanel peer (agent, client or card) on its port 3052, shared by
 * RestClient, RestfulUtil, HttpService, RequestSender, NetworkService and the team classes.
 * <p>
 * Authentication: every request carries two headers,
 * <ul>
 * <li>{@code Ppbe-Uid}: the center uid ("" where the caller passes none),</li>
 * <li>{@code Ppbe-Token}: CipherUtil.encrypt(k, k[0..8], "ppbe:" + uid + ":" + the send time in
 * milliseconds) in upper-case hex, where k is the encryption key (DbSystemPreference) repeated to
 * 24 characters ("0" repeated for an empty key).</li>
 * </ul>
 * A peer with another key cannot decrypt the token, and a token whose send time is more than
 * TOKEN_LIFETIME_MS from the peer's clock is not taken: the peer answers 401 or 403.
 * <p>
 * Bodies: a class annotated {@code @XmlRootElement} (the core.xml types) travels as XML through
 * JAXB, String as plain text, anything else as JSON through Jackson. Replies are read the same way
 * by the class the caller expects.
 */
public final class PeerHttp {

	public static final int PEER_PORT = 3052;
	public static final String UID_HEADER = "Ppbe-Uid";
	public static final String TOKEN_HEADER = "Ppbe-Token";

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private static final HttpClient CLIENT = HttpClient.newBuilder()
			.connectTimeout(Duration.ofSeconds(5))
			.build();
	private static final Duration TIMEOUT = Duration.ofSeconds(15);
	// a token is taken this long after its send time, either way, as the clocks may be a little apart
	private static final long TOKEN_LIFETIME_MS = 5 * 60 * 1000L;

	private PeerHttp() {
	}

	/**
	 * One answer of a peer: the HTTP status and the body text.
	 */
	public static class Reply {
		public final int status;
		public final String body;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}

		public boolean isOk() {
			return status >= 200 && status < 300;
		}

		public boolean isAuthFailure() {
			return status == 401 || status == 403;
		}
	}

	public static String token(String key, String uid) {
		String k = cipherKey(key);
		return CipherUtil.encrypt(k, k.substring(0, 8), "ppbe:" + (uid == null ? "" : uid) + ":" + System.currentTimeMillis());
	}

	/**
	 * @return true when the token is one this key gives for this uid, made within TOKEN_LIFETIME_MS
	 */
	public static boolean verify(String key, String uid, String token) {
		String k = cipherKey(key);
		String text = CipherUtil.decrypt(k, k.substring(0, 8), token);
		String prefix = "ppbe:" + (uid == null ? "" : uid) + ":";
		if (text == null || !text.startsWith(prefix)) {
			return false;
		}
		try {
			return Math.abs(System.currentTimeMillis() - Long.parseLong(text.substring(prefix.length()))) <= TOKEN_LIFETIME_MS;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String cipherKey(String key) {
		String seed = (key == null || key.isEmpty()) ? "0" : key;
		StringBuilder b = new StringBuilder();
		while (b.length() < 24) {
			b.append(seed);
		}
		return b.substring(0, 24);
	}

	/**
	 * http://host:3052/path for a peer path such as local/rest/v1/team/register
	 */
	public static URI peerUri(String host, String path) {
		return URI.create("http://" + host + ":" + PEER_PORT + "/" + path);
	}

	/**
	 * Sends one request and waits for the answer.
	 *
	 * @param method GET or POST
	 * @param body null for none
	 * @throws Exception when the peer cannot be reached
	 */
	public static Reply exchange(String method, URI uri, String key, String uid, Object body) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(uri).timeout(TIMEOUT);
		if (key != null || uid != null) {
			b.header(UID_HEADER, uid == null ? "" : uid);
			b.header(TOKEN_HEADER, token(key, uid));
		}
		if ("GET".equals(method)) {
			b.GET();
		} else {
			String text = body == null ? "" : encode(body);
			b.header("Content-Type", contentType(body));
			b.method(method, HttpRequest.BodyPublishers.ofString(text, StandardCharsets.UTF_8));
		}
		HttpResponse<String> r = CLIENT.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		return new Reply(r.statusCode(), r.body());
	}

	public static String contentType(Object body) {
		if (body == null || body instanceof String) {
			return "text/plain; charset=UTF-8";
		}
		if (isXml(body.getClass())) {
			return "application/xml; charset=UTF-8";
		}
		return "application/json; charset=UTF-8";
	}

	public static String encode(Object body) throws Exception {
		if (body instanceof String) {
			return (String) body;
		}
		if (isXml(body.getClass())) {
			StringWriter w = new StringWriter();
			JAXBContext.newInstance(body.getClass()).createMarshaller().marshal(body, w);
			return w.toString();
		}
		return MAPPER.writeValueAsString(body);
	}

	@SuppressWarnings("unchecked")
	public static <R> R decode(String text, Class<R> type) throws Exception {
		if (type == null || text == null) {
			return null;
		}
		if (type == String.class) {
			return (R) text;
		}
		if (text.isEmpty()) {
			return null;
		}
		if (isXml(type)) {
			return (R) JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(text));
		}
		return MAPPER.readValue(text, type);
	}

	private static boolean isXml(Class<?> type) {
		return type.isAnnotationPresent(XmlRootElement.class);
	}
}
