package com.alroza.ppbe.core.logging.exception;

/**
 * An event log filter that selects nothing; the code tells why (4: no severity selected,
 * 5: no category selected).
 */
public class EventFilterException extends Exception {

	private static final long serialVersionUID = 1L;

	public EventFilterException(int code) {
		super("event filter error " + code);
	}
}
