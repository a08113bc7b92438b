package com.alroza.utility.net;

/**
 * The outcome of a datagram send (Network): whether it finished and, if not, why.
 */
public class NetworkApiResult {

	private final boolean finished;
	private final String errorMessage;

	public NetworkApiResult(boolean finished, String errorMessage) {
		this.finished = finished;
		this.errorMessage = errorMessage == null ? "" : errorMessage;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * @return the reason of the failure, "" when there is none
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
