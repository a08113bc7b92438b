/*
 * PDU architecture, SWITCH or MONITOR, converted by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum PduArchitecture {

	SWITCH,
	MONITOR;

	public String value() {
		return name();
	}

	public static PduArchitecture fromValue(String v) {
		return valueOf(v);
	}
}
