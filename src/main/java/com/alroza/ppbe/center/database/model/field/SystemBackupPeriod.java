/*
 * Backup schedule interval, weekly to quarterly, converted by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum SystemBackupPeriod {

	WEEKLY,
	MONTHLY,
	QUARTERLY;

	public String value() {
		return name();
	}

	public static SystemBackupPeriod fromValue(String v) {
		return valueOf(v);
	}

}
