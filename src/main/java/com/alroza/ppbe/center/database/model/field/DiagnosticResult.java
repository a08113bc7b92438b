/*
 * Diagnostic outcomes, including NEVER, round-tripped through strings by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum DiagnosticResult {

	PASS,
	FAIL,
	ABORT,
	NEVER;

	public String value() {
		return name();
	}

	public static DiagnosticResult fromValue(String v) {
		return valueOf(v);
	}

}
