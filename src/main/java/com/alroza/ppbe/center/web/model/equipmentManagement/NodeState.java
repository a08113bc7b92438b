/*
 * Lists the node states that Jackson writes as ordinal numbers, and maps a facility warning level
 * onto one of these states.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Enumerate for node state.
 */
public enum NodeState
{
	STATE_NONE,
	STATE_SEVERE,
	STATE_WARNING,
	STATE_NORMAL,
	STATE_UNTOUCHED,
	STATE_POWER_OFF,
    STATE_SHUTDOWN,
    STATE_START,
    STATE_STARTING,
    STATE_STOPPED,
    STATE_STOPPING;

	/**
	 * The JSON value is the constant's position, so STATE_NONE is 0 and STATE_STOPPING is 10.
	 * Inserting or reordering constants changes what clients receive.
	 */
	@JsonValue
	public int toValue() 
	{
        return ordinal();
    }
	
	public static NodeState fromValue(WarningLevel warningLevel)
	{
		if (warningLevel == WarningLevel.SEVERE)
		{
			return NodeState.STATE_SEVERE;
		}
		else if (warningLevel == WarningLevel.WARNING)
		{
			return NodeState.STATE_WARNING;
		}
		else if (warningLevel == WarningLevel.NORMAL)
		{
			return NodeState.STATE_NORMAL;
		}
		// Any other level, including null, falls through to STATE_UNTOUCHED.
		return NodeState.STATE_UNTOUCHED;
	}
}
