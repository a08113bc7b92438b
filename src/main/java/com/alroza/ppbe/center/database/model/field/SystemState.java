/*
 * System health states, normal or one of four fault kinds, converted by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum SystemState {

	NORMAL,
	OVERHEAT,
	HARDWARE_FAULT,
	WIRING_FAULT,
	POWER_SUPPLY_FAILURE;

	public String value() {
		return name();
	}

	public static SystemState fromValue(String v) {
		return valueOf(v);
	}

}
