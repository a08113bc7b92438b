/*
 * Two target kinds that Jackson writes as their ordinal, LOCAL as 0 and RMCARD as 1, so reordering
 * the constants changes the JSON.
 */
package com.alroza.ppbe.center.web.model.connectionCheck;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ConnectionCheckFETargetType {
    LOCAL, RMCARD;

    @JsonValue
    public int toValue() { return ordinal(); }
}
