package com.alroza.ppbe.core.demand.request;

/**
 * The outcome of a command sent to an agent or client (AgentCommander, ClientCommander).
 */
public interface DemandCallback {

	void done();

	void onError();
}
