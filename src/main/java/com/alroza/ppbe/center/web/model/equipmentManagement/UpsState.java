/*
 * UPS operating modes, serialized as ordinals from 0 for power failure to 4 for normal.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.fasterxml.jackson.annotation.JsonValue;

public enum UpsState
{
	UPS_POWER_FAILURE,
	UPS_BUCK,
	UPS_BOOST,
	UPS_BYPASS,
	UPS_NORMAL;


	@JsonValue
	public int toValue()
	{
        return ordinal();
    }
}
