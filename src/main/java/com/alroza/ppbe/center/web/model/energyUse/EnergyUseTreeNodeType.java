/*
 * Energy-use tree node kinds, which Jackson writes as ordinals: GROUP is 0, DEVICE 1, OUTLET 2.
 */
package com.alroza.ppbe.center.web.model.energyUse;

import com.fasterxml.jackson.annotation.JsonValue;

public enum EnergyUseTreeNodeType {
    GROUP,
    DEVICE,
    OUTLET;

    @JsonValue
    public int toValue() {
        return this.ordinal();
    }
}
