package com.alroza.ppbe.core.util;

import com.alroza.ppbe.core.net.PeerHttp;
import com.alroza.utility.Logger;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Asynchronous REST calls to an agent ("local" mode, paths local/rest/v1/...) or a client
 * ("remote" mode, paths remote/rest/v1/...) on its port 3052.
 * <p>
 * Authentication: the Ppbe-Uid header is empty and Ppbe-Token is the encryption key's token for
 * the empty uid (see PeerHttp). Bodies and replies: JAXB XML for the core.xml classes annotated
 * {@code @XmlRootElement}, plain text for String, JSON (Jackson) otherwise.
 * <p>
 * Each call runs in the background; a 2xx answer read into the reply class goes to
 * onSuccess(reply, info), anything else to onError(info).
 */
public class RestClient {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "RestClient");
		t.setDaemon(true);
		return t;
	});

	/**
	 * scheme://host:port/path?k=v&... (values URL-encoded)
	 */
	public static URI buildUri(String scheme, String host, int port, String path, Map<String, String> params) {
		StringBuilder b = new StringBuilder();
		b.append(scheme).append("://").append(host).append(':').append(port).append('/').append(path);
		if (params != null && !params.isEmpty()) {
			char sep = '?';
			for (Map.Entry<String, String> e : params.entrySet()) {
				b.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
						.append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
				sep = '&';
			}
		}
		return URI.create(b.toString());
	}

	/**
	 * Same as buildUri.
	 */
	public static URI buildUrl(String scheme, String host, int port, String path, Map<String, String> params) {
		return buildUri(scheme, host, port, path, params);
	}

	/**
	 * GET uri.
	 */
	public static <R> void query(String mode, URI uri, String key, Class<R> replyClass,
			BiConsumer<Object, Object> onSuccess, Consumer<Object> onError, Object info) {
		call(mode, "GET", uri, key, null, replyClass, onSuccess, onError, info);
	}

	/**
	 * GET uri (same as query).
	 */
	public static <R> void sendRequest(String mode, URI uri, String key, Class<R> replyClass,
			BiConsumer<Object, Object> onSuccess, Consumer<Object> onError, Object info) {
		call(mode, "GET", uri, key, null, replyClass, onSuccess, onError, info);
	}

	/**
	 * POST body to uri.
	 */
	public static <R> void send(String mode, URI uri, String key, Object body, Class<R> replyClass,
			BiConsumer<Object, Object> onSuccess, Consumer<Object> onError, Object info) {
		call(mode, "POST", uri, key, body, replyClass, onSuccess, onError, info);
	}

	/**
	 * POST body to uri (same as send).
	 */
	public static <R> void sendRequestWithBody(String mode, URI uri, String key, Object body, Class<R> replyClass,
			BiConsumer<Object, Object> onSuccess, Consumer<Object> onError, Object info) {
		call(mode, "POST", uri, key, body, replyClass, onSuccess, onError, info);
	}

	/**
	 * POST body to uri (same as send).
	 */
	public static <R> void submit(String mode, URI uri, String key, Object body, Class<R> replyClass,
			BiConsumer<Object, Object> onSuccess, Consumer<Object> onError, Object info) {
		call(mode, "POST", uri, key, body, replyClass, onSuccess, onError, info);
	}

	private static <R> void call(String mode, String method, URI uri, String key, Object body, Class<R> replyClass,
			BiConsumer<Object, Object> onSuccess, Consumer<Object> onError, Object info) {
		EXECUTOR.execute(() -> {
			R reply;
			try {
				PeerHttp.Reply r = PeerHttp.exchange(method, uri, key, "", body);
				if (!r.isOk()) {
					Logger.println(4, "RestClient(" + mode + "): " + method + " " + uri + " answered " + r.status);
					if (onError != null) {
						onError.accept(info);
					}
					return;
				}
				reply = PeerHttp.decode(r.body, replyClass);
			} catch (Exception e) {
				Logger.println(4, "RestClient(" + mode + "): " + method + " " + uri + " failed: " + e.getMessage());
				if (onError != null) {
					onError.accept(info);
				}
				return;
			}
			if (onSuccess != null) {
				onSuccess.accept(reply, info);
			}
		});
	}
}
