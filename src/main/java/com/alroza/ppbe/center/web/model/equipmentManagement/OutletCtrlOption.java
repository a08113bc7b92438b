/*
 * Outlet power actions, serialized by Jackson as ordinals: on 0, off 1, reboot 2.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.fasterxml.jackson.annotation.JsonValue;

public enum OutletCtrlOption
{
	IMMEDIATE_ON,
	IMMEDIATE_OFF,
	IMMEDIATE_REBOOT;

	@JsonValue
	public int toValue() {
	        return ordinal();
	    }
}
