/*
 * Power supply policies, each holding a fixed label that getValue returns, such as "3(2+1)" for
 * TWO_ONE.
 */
package com.alroza.ppbe.center.database.model.field;

public enum PowerSupplyPolicy {
	NONE	("1"),
	ONE_ONE	("2(1+1)"),
	TWO_ONE	("3(2+1)"),
	TWO_TWO	("4(2+2)"),
	THREE_ONE	("4(3+1)");
	
	private String value;

	private PowerSupplyPolicy(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
