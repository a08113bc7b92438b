/*
 * Yes/no flag for a running battery test, converted by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum BatteryTestRunning {

	YES,
	NO;

	public String value() {
		return name();
	}

	public static BatteryTestRunning fromValue(String v) {
		return valueOf(v);
	}

}
