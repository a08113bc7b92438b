/*
 * Load levels, converted by name for strings and by ordinal for JSON and integers.
 */
package com.alroza.ppbe.center.database.model.field;

import com.fasterxml.jackson.annotation.JsonValue;

public enum LoadState {

	NO_LOAD,
	NORMAL,
	LOW_LOAD,
	NEAR_OVER_LOAD,
	OVER_LOAD;

	public String value() {
		return name();
	}

	public static LoadState fromValue(String v) {
		return valueOf(v);
	}

	/**
	 * Indexes values(), so 3 gives NEAR_OVER_LOAD, and any index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static LoadState fromValue(int i) {

		LoadState[] states = LoadState.values();

		return states[i];
	}

	@JsonValue
	public int toValue() {
		return this.ordinal();
	}

}
