package com.alroza.ppbe.core.query.remote;

/**
 * A query to a client ("remote" channel) with its body and the class of its answer; subclasses
 * handle the outcome in done() and onError().
 */
public abstract class RemoteQuery<Q, R> {

	protected final String address;
	protected final String encryptionKey;
	protected final Q request;
	protected final Class<R> replyClass;
	protected R reply = null;

	public RemoteQuery(String address, String encryptionKey, Q request, Class<R> replyClass) {
		this.address = address;
		this.encryptionKey = encryptionKey;
		this.request = request;
		this.replyClass = replyClass;
	}

	public abstract void done();

	public abstract void onError();
}
