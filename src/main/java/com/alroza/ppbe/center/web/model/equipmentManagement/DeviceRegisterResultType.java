/*
 * Mirrors DeviceRegistration.AddResult. Jackson writes each constant as its ordinal: NONE is 0,
 * SUCCEED 1, FAILED 2.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.core.team.DeviceRegistration;
import com.fasterxml.jackson.annotation.JsonValue;

public enum DeviceRegisterResultType {
	NONE,
	SUCCEED,
	FAILED;
	
	@JsonValue
	public int toValue() {
		return this.ordinal();
	}
	
	/**
	 * Maps by matching constant names. A null argument throws NullPointerException at the switch.
	 */
	public static DeviceRegisterResultType fromValue(DeviceRegistration.AddResult value) {
		switch (value) {
		case NONE:
			return NONE;
		case SUCCEED:
			return SUCCEED;
		case FAILED:
			return FAILED;
		}
		
		return null;
	}
}
