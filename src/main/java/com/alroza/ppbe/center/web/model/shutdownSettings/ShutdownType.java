/*
 * Shutdown choices that Jackson writes as their ordinal, so reordering the constants changes their
 * JSON numbers.
 */
package com.alroza.ppbe.center.web.model.shutdownSettings;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ShutdownType {
	OS_SHUT_TYPE_HIBERNATE,
	OS_SHUT_TYPE_SHUTDOWN;

	@JsonValue
	public int toValue() {
		return ordinal();
	}
}
