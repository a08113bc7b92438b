/*
 * Logger states, read by name or by ordinal and written to JSON as the ordinal.
 */
package com.alroza.ppbe.center.database.model.field;

import com.fasterxml.jackson.annotation.JsonValue;

public enum LoggerStatus {

	NORMAL,
	START,
	STOP;

	public String value() {
		return name();
	}

	public static LoggerStatus fromValue(String v) {
		return valueOf(v);
	}

	/**
	 * Inverse of toValue: 2 maps to STOP, and indices outside 0 to 2 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static LoggerStatus fromValue(int i) {

		LoggerStatus[] states = LoggerStatus.values();

		return states[i];
	}

	@JsonValue
	public int toValue() {
		return this.ordinal();
	}

}
