package com.alroza.ppbe.core.comm.request;

import com.alroza.ppbe.core.net.PeerHttp;

/**
 * The older form of a command to a peer (ShutdownClient), sent by AppCore.requestSender as
 * POST http://address:3052/{transferType}/rest/v1/command/{method} (see HttpService, PeerHttp).
 * A 2xx answer is stored in {@code reply} and ends in done(); a failure is stored in
 * {@code fault} and ends in onFault().
 */
public class Request<P, R> {

	/**
	 * Why a request failed.
	 */
	public static class Fault {
		private final String description;

		public Fault(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	protected final String address;
	protected final String method;
	protected final P userParam;
	protected final Class<R> responseClass;
	protected R reply = null;
	protected Fault fault = null;

	private String transferType = "local";
	private String encryptionKey = null;
	private String uid = null;

	public Request(String address, String method, P userParam, Class<R> responseClass) {
		this.address = address;
		this.method = method;
		this.userParam = userParam;
		this.responseClass = responseClass;
	}

	/**
	 * @param transferType "local" (agent, card) or "remote" (client)
	 */
	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void done() {
	}

	public void onFault() {
	}

	/**
	 * Sends the request and waits for the answer.
	 */
	public void execute() {
		try {
			PeerHttp.Reply r = PeerHttp.exchange("POST", PeerHttp.peerUri(address, transferType + "/rest/v1/command/" + method),
					encryptionKey, uid, userParam);
			if (r.isOk()) {
				reply = PeerHttp.decode(r.body, responseClass);
				done();
				return;
			}
			fault = new Fault(method + " to " + address + " answered HTTP " + r.status);
		} catch (Exception e) {
			fault = new Fault(method + " to " + address + " failed: " + e.getMessage());
		}
		onFault();
	}
}
