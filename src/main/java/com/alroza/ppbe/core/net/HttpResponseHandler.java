package com.alroza.ppbe.core.net;

/**
 * Receives the answer of NetworkService.executeGetRequest(address, url, handler).
 */
public interface HttpResponseHandler {

	/**
	 * @param message the body of the answer
	 * @param url the address asked
	 */
	void onResponse(String message, String url);

	void onException(Exception exception);
}
