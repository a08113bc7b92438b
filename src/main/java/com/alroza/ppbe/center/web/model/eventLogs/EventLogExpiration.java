/*
 * Event log expiration choices, serialized as ordinals from 0 for never removing to 7 for yearly.
 */
package com.alroza.ppbe.center.web.model.eventLogs;

import com.fasterxml.jackson.annotation.JsonValue;

public enum EventLogExpiration {

	NEVER_REMOVE,
	EVERY_DAY,
	EVERY_7_DAYS,
	EVERY_14_DAYS,
	EVERY_MONTH,
	EVERY_3_MONTHS,
	EVERY_6_MONTHS,
	EVERY_YEAR;
	
	@JsonValue
	public int toValue() {
	        return ordinal();
	    }
}
