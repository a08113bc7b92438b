/*
 * Direction of a connection check; fromValue throws IllegalArgumentException when no constant has
 * the given name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum ConnectionCheckCommunicationType {

	SEND,
	RECEIVE;

	public String value() {
		return name();
	}

	public static ConnectionCheckCommunicationType fromValue(String v) {
		return valueOf(v);
	}
}
