/*
 * Device input states bound to XML by constant name, with value and fromValue converting in each
 * direction.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This Enum define input states of a device.
 * 
 *
 */
@XmlType(name = "InputState")
@XmlEnum
public enum InputState {

    NORMAL,
    POWER_FAILURE;

    public String value() {
        return name();
    }

    /**
     * An unmatched name makes valueOf throw IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public static InputState fromValue(String v) {
        return valueOf(v);
    }

}
