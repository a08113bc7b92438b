/*
 * Output power modes, including bypass and overload variants, converted by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum OutputState {

	NORMAL,
	BOOST,
	BUCK,
	BYPASS,
	OVERLOAD,
	BYPASS_OVERLOAD;

	public String value() {
		return name();
	}

	public static OutputState fromValue(String v) {
		return valueOf(v);
	}

}
