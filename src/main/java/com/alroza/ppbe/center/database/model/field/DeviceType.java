/*
 * Kinds of monitored device; fromValue needs the exact, case-sensitive constant name, such as PDU.
 */
package com.alroza.ppbe.center.database.model.field;

public enum DeviceType {
	RMC,
	AGENT,
	PDU,
	ATS,
	APC_POWER_NET_MIB,
	EATON_XUPS_MIB;

	public String value() {
		return name();
	}

	public static DeviceType fromValue(String v) {
		return valueOf(v);
	}
}
