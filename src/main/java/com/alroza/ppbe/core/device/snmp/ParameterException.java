package com.alroza.ppbe.core.device.snmp;

/**
 * A trap did not carry the parameter asked for.
 */
public class ParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParameterException(String message) {
		super(message);
	}
}
