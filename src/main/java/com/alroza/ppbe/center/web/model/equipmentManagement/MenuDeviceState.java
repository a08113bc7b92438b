/*
 * Three device states, which Jackson serializes as their ordinals 0, 1 and 2, so reordering the
 * constants changes the JSON values.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.fasterxml.jackson.annotation.JsonValue;

public enum MenuDeviceState {
	NO_DEVICE,	
	HAS_DEVICE_DISCONNECTED,	
	HAS_DEVICE_CONNECTED;
	
	@JsonValue
    public int toValue() {
        return ordinal();
    }
}
