package com.alroza.ppbe.core.net;

/**
 * A peer could not be reached or answered with something unreadable.
 */
public class NetworkException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
