/*
 * Input power condition, normal or failed, converted by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum InputState {

	NORMAL,
	POWER_FAILURE;

	public String value() {
		return name();
	}

	public static InputState fromValue(String v) {
		return valueOf(v);
	}

}
