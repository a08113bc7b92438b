/*
 * UPS architecture codes; fromValue needs the exact short name, such as AVR or PFC.
 */
package com.alroza.ppbe.center.database.model.field;

public enum UpsArchitecture {

	ONLINE,
	OFFLINE,
	AVR,
	SINE,
	MOD,
	THREE,
	PFC,
	SEMI;

	public String value() {
		return name();
	}

	public static UpsArchitecture fromValue(String v) {
		return valueOf(v);
	}

}
