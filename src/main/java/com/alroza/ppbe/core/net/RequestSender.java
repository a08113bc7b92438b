package com.alroza.ppbe.core.net;

import com.alroza.ppbe.core.comm.request.Request;

import java.util.concurrent.ExecutorService;

/**
 * Sends the older Request form (ShutdownClient) in the background; the wire form is the one
 * HttpService documents, with the request's transfer type in place of the handle mode.
 */
public class RequestSender {

	private final ExecutorService executor;

	public RequestSender(ExecutorService executor) {
		this.executor = executor;
	}

	public void send(Request<?, ?> request) {
		executor.execute(request::execute);
	}
}
