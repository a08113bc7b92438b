/*
 * Diagnostic depth, DEEP or QUICK, stored and parsed by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum DiagnosticType {

	DEEP,
	QUICK;

	public String value() {
		return name();
	}

	public static DiagnosticType fromValue(String v) {
		return valueOf(v);
	}

}
