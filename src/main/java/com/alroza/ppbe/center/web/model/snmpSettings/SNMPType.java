/*
 * SNMP versions with the numeric codes stored in settings: v1 is 0 and v3 is 1.
 */
package com.alroza.ppbe.center.web.model.snmpSettings;

public enum SNMPType {
	SNMPv1(0),
	SNMPv3(1);

	private int value;
	private SNMPType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
