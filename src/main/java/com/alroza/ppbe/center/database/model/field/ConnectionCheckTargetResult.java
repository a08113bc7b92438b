/*
 * Outcomes of a connection check target, mapped to and from their exact constant names through
 * valueOf.
 */
package com.alroza.ppbe.center.database.model.field;

public enum ConnectionCheckTargetResult {
	NOT_DO_YET,
	PASS,
	UNKONWN,
	FAULT,
	CANCELED;

	public String value() {
		return name();
	}

	public static ConnectionCheckTargetResult fromValue(String v) {
		return valueOf(v);
	}

}
