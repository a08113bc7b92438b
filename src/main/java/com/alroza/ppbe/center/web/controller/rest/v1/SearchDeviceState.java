/*
 * Web-side mirror of the three ExplorerState values NONE, PROCESS and FINISH, sent to clients as
 * numbers.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.core.explore.ExplorerState;
import com.fasterxml.jackson.annotation.JsonValue;

public enum SearchDeviceState {
    NONE,
    PROCESS,
    FINISH;

    public static SearchDeviceState fromValue(ExplorerState explorerState){
        // Any other ExplorerState constant maps to null; a null argument throws
        // NullPointerException at the switch.
        switch (explorerState){
            case NONE:
                return NONE;
            case PROCESS:
                return PROCESS;
            case FINISH:
                return FINISH;
            default:
                return null;
        }
    }

    /**
     * Serialized as the ordinal, so NONE is 0, PROCESS 1 and FINISH 2; reordering the constants
     * changes what clients receive.
     */
    @JsonValue
    public int toValue(){
        return ordinal();
    }
}
