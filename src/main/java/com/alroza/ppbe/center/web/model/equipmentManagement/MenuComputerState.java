/*
 * Three computer states, which Jackson serializes as their ordinals 0, 1 and 2, so reordering the
 * constants changes the JSON values.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.fasterxml.jackson.annotation.JsonValue;

public enum MenuComputerState {
	NO_COMPUTER,
	HAS_COMPUTER_DISCONNECTED,	
	HAS_COMPUTER_CONNECTED;
	
	@JsonValue
    public int toValue() {
        return ordinal();
    }
}
