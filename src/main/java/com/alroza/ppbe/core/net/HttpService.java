package com.alroza.ppbe.core.net;

import com.alroza.ppbe.core.demand.http.CommandRequest;
import com.alroza.utility.Logger;

import java.util.concurrent.ExecutorService;

/**
 * Sends the command requests (CommandRequest and its DemandRequest subclasses) to the peers.
 * <p>
 * Wire form: POST http://address:3052/{handleMode}/rest/v1/command/{method}, handleMode "local"
 * for an agent or card, "remote" for a client, method the command's dotted name
 * (facility.load.adjust, ats.config.setup, pdu.config.setup, client.uninstall.environment ...),
 * body the command's object, authenticated and encoded as PeerHttp says. A 2xx answer is read
 * into the reply class and ends in done(); anything else ends in onError().
 * <p>
 * start(port) and stop() open and close the service: the center's inbound HTTP(S) port (the
 * preference's httpsPort) is served by the web application itself, so start only records it.
 */
public class HttpService {

	private final ExecutorService executor;
	private volatile boolean started = false;
	private volatile int port = 0;

	public HttpService(ExecutorService executor) {
		this.executor = executor;
	}

	public void start(int port) {
		this.port = port;
		this.started = true;
		Logger.println(2, "HttpService: started, center port " + port);
	}

	public void stop() {
		started = false;
		Logger.println(2, "HttpService: stopped, center port " + port);
	}

	public void send(CommandRequest<?, ?> request) {
		if (!started) {
			Logger.println(4, "HttpService: not started, " + request.getMethod() + " to " + request.getAddress() + " not sent");
			request.onError();
			return;
		}
		executor.execute(request::execute);
	}
}
