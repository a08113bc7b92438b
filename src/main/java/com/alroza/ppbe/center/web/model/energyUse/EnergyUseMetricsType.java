/*
 * Jackson writes each period as its ordinal: LIFETIME 0, DAY 1, MONTH 2, YEAR 3.
 */
package com.alroza.ppbe.center.web.model.energyUse;

import com.fasterxml.jackson.annotation.JsonValue;

public enum EnergyUseMetricsType {
	
	LIFETIME,
	DAY,
	MONTH,
	YEAR;
	
    /**
     * Reordering the constants changes these numbers.
     */
    @JsonValue
    public int toValue() {
        return ordinal();
    }
	
}
