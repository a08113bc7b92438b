/*
 * Fault condition with a single constant, NORMAL, so fromValue accepts only that name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum SystemFaultCondition {

	NORMAL;

	public String value() {
		return name();
	}

	public static SystemFaultCondition fromValue(String v) {
		return valueOf(v);
	}

}
