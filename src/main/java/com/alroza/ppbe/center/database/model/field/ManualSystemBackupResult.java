/*
 * Manual backup progress states, serialized to JSON as the ordinal, so PROCESSING becomes 1.
 */
package com.alroza.ppbe.center.database.model.field;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ManualSystemBackupResult {

	NONE,
	PROCESSING,
	PASS,
	FAIL;

	@JsonValue
	public int toValue() {
		return this.ordinal();
	}

}
