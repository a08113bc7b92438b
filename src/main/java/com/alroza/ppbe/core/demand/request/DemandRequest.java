package com.alroza.ppbe.core.demand.request;

import com.alroza.ppbe.core.demand.http.CommandRequest;

/**
 * A command request whose subclasses handle the reply (the load-adjust demands of
 * center.core.load); sent like any CommandRequest.
 */
public class DemandRequest<Q, R> extends CommandRequest<Q, R> {

	public DemandRequest(String address, String method, Q request, Class<R> replyClass) {
		super(address, method, request, replyClass);
	}
}
