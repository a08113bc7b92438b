/*
 * Kinds of connection check target; strings use the constant name, but JSON carries the ordinal,
 * LOCAL 0 and RMCARD 1.
 */
package com.alroza.ppbe.center.database.model.field;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ConnectionCheckTargetType {

	LOCAL,
	RMCARD;

	public String value() {
		return name();
	}

	public static ConnectionCheckTargetType fromValue(String v) {
		return valueOf(v);
	}

	@JsonValue
	public int toValue() {
		return this.ordinal();
	}

}
