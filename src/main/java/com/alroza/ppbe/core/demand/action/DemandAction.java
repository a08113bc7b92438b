package com.alroza.ppbe.core.demand.action;

/**
 * A REST exchange with a peer on one channel ("local" agent, "remote" client) and path, its body
 * in {@code request} and its answer in {@code reply}; subclasses handle the outcome in done() and
 * onError().
 */
public abstract class DemandAction<Q, R> {

	protected final String channel;
	protected final String path;
	protected final Q request;
	protected final Class<R> replyClass;
	protected R reply = null;

	public DemandAction(String channel, String path, Q request, Class<R> replyClass) {
		this.channel = channel;
		this.path = path;
		this.request = request;
		this.replyClass = replyClass;
	}

	public abstract void done();

	public abstract void onError();
}
