/*
 * Two stages, OCCUR and FINISH, whose string value is the constant name.
 */
package com.alroza.ppbe.center.web.model.advanced;

public enum EventStage {
    OCCUR, FINISH;

    public String value() {
        return name();
    }

    /**
     * valueOf accepts only an exact constant name and throws on anything else.
     */
    public static EventStage fromValue(String v) {
        return valueOf(v);
    }
    
}
