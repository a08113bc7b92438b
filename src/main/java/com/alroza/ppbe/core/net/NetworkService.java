package com.alroza.ppbe.core.net;

import com.alroza.utility.Logger;

import java.net.URI;
import java.util.concurrent.ExecutorService;

/**
 * Plain HTTP GETs of a device's own pages (the RMC/PDU cards' loadlist.xml), without the ppbe
 * headers: the cards serve them openly.
 */
public class NetworkService {

	private final ExecutorService executor;

	public NetworkService(ExecutorService executor) {
		this.executor = executor;
	}

	/**
	 * The answer of one GET: the body, null when the device could not be read.
	 */
	public static class GetResult {
		private final String response;

		GetResult(String response) {
			this.response = response;
		}

		public String getResponse() {
			return response;
		}
	}

	/**
	 * Reads url and waits for the answer.
	 */
	public GetResult executeGetRequest(String address, String url) {
		try {
			PeerHttp.Reply reply = PeerHttp.exchange("GET", URI.create(url), null, null, null);
			if (reply.isOk()) {
				return new GetResult(reply.body);
			}
			Logger.println(4, "NetworkService: GET " + url + " of " + address + " answered " + reply.status);
		} catch (Exception e) {
			Logger.println(4, "NetworkService: GET " + url + " of " + address + " failed: " + e.getMessage());
		}
		return new GetResult(null);
	}

	/**
	 * Reads url in the background and hands the answer to handler.
	 */
	public void executeGetRequest(String address, String url, HttpResponseHandler handler) {
		executor.execute(() -> {
			try {
				PeerHttp.Reply reply = PeerHttp.exchange("GET", URI.create(url), null, null, null);
				if (reply.isOk()) {
					handler.onResponse(reply.body, url);
				} else {
					handler.onException(new NetworkException("HTTP " + reply.status + " from " + address));
				}
			} catch (Exception e) {
				handler.onException(e);
			}
		});
	}
}
