/*
 * Event levels that Jackson writes as ordinal integers, so reordering constants changes output.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import com.fasterxml.jackson.annotation.JsonValue;

public enum EventLevel {
	LEVEL_INFORMATION, LEVEL_WARNING, LEVEL_SEVERE, LEVEL_TRIVIAL_INFO;

	@JsonValue
	public int toValue() {
		return ordinal();
	}
}
