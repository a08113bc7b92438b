/*
 * Battery conditions, converted to and from strings by constant name; Jackson writes the ordinal
 * instead, so FULLY_CHARGED becomes 4.
 */
package com.alroza.ppbe.center.database.model.field;

import com.fasterxml.jackson.annotation.JsonValue;

public enum BatteryState {

	NORMAL,
	NOT_PRESENT,
	CHARGING,
	DISCHARGING,
	FULLY_CHARGED,
	LOW_BATTERY,
	BATTERY_TEST;

	public String value() {
		return name();
	}

	public static BatteryState fromValue(String v) {
		return valueOf(v);
	}
	
	@JsonValue
	public int toValue() {
		return this.ordinal();
	}
	
}
