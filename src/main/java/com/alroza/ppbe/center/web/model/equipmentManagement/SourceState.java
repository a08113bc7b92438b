/*
 * Source selection and health combinations, sent to clients as ordinals 0 to 3.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.fasterxml.jackson.annotation.JsonValue;

public enum SourceState
{
	SELECTED_NORMAL,
	SELECTED_FAILURE,
	UNSELECTED_NORMAL,
	UNSELECTED_FAILURE;

	@JsonValue
	public int toValue()
	{
        return ordinal();
    }
}
