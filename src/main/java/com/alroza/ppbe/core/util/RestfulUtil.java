package com.alroza.ppbe.core.util;

import com.alroza.ppbe.core.net.PeerHttp;
import com.alroza.utility.Logger;

import java.net.URI;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Synchronous REST call to a peer, authenticated with the encryption key and the center uid
 * (Ppbe-Uid and Ppbe-Token headers, see PeerHttp); the same encodings as RestClient.
 */
public class RestfulUtil {

	public static URI buildUrl(String scheme, String host, int port, String path, Map<String, String> params) {
		return RestClient.buildUri(scheme, host, port, path, params);
	}

	/**
	 * POSTs to uri (no body) and waits for the answer; a 2xx answer read into replyClass goes to
	 * onSuccess(reply, info) and is returned, anything else goes to onError(info) and gives null.
	 * Either callback may be null.
	 */
	public static <R> R request(String mode, URI uri, String key, String uid, Class<R> replyClass,
			BiConsumer<Object, Object> onSuccess, Consumer<Object> onError, Object info) {
		try {
			PeerHttp.Reply r = PeerHttp.exchange("POST", uri, key, uid, null);
			if (r.isOk()) {
				R reply = PeerHttp.decode(r.body, replyClass);
				if (onSuccess != null) {
					onSuccess.accept(reply, info);
				}
				return reply;
			}
			Logger.println(4, "RestfulUtil(" + mode + "): " + uri + " answered " + r.status);
		} catch (Exception e) {
			Logger.println(4, "RestfulUtil(" + mode + "): " + uri + " failed: " + e.getMessage());
		}
		if (onError != null) {
			onError.accept(info);
		}
		return null;
	}
}
