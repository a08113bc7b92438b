package com.alroza.ppbe.core.demand.http;

import com.alroza.ppbe.core.net.PeerHttp;
import com.alroza.utility.Logger;

/**
 * One command to a peer, sent by AppCore.httpService.send(request) as
 * POST http://address:3052/{handleMode}/rest/v1/command/{method} (see HttpService and PeerHttp
 * for the headers and bodies). On a 2xx answer the reply is read into the reply class, stored in
 * {@code reply} and done() is called; otherwise onError().
 *
 * @param <Q> the body's type
 * @param <R> the reply's type
 */
public class CommandRequest<Q, R> {

	protected final String address;
	protected final String method;
	protected final Q request;
	protected final Class<R> replyClass;
	protected R reply = null;

	private String handleMode = "local";
	private String encryptionKey = null;
	private String uid = null;

	public CommandRequest(String address, String method, Q request, Class<R> replyClass) {
		this.address = address;
		this.method = method;
		this.request = request;
		this.replyClass = replyClass;
	}

	/**
	 * @param handleMode "local" (agent, card) or "remote" (client)
	 */
	public void setHandleMode(String handleMode) {
		this.handleMode = handleMode;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAddress() {
		return address;
	}

	public String getMethod() {
		return method;
	}

	/**
	 * Called with the reply stored in {@code reply}.
	 */
	public void done() {
	}

	/**
	 * Called when the peer could not be reached or refused the command.
	 */
	public void onError() {
	}

	/**
	 * Sends the command and waits for the answer (HttpService runs it in the background).
	 */
	public void execute() {
		try {
			PeerHttp.Reply r = PeerHttp.exchange("POST", PeerHttp.peerUri(address, handleMode + "/rest/v1/command/" + method),
					encryptionKey, uid, request);
			if (r.isOk()) {
				reply = PeerHttp.decode(r.body, replyClass);
				done();
				return;
			}
			Logger.println(4, "CommandRequest: " + method + " to " + address + " answered " + r.status);
		} catch (Exception e) {
			Logger.println(4, "CommandRequest: " + method + " to " + address + " failed: " + e.getMessage());
		}
		onError();
	}
}
