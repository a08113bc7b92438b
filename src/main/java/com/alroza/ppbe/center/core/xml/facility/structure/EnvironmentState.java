/*
 * Lists the states an environment reading can report, and JAXB writes and reads each constant in
 * XML by its own name.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * This Enum is show as the state for Environment(humi-temp)
 * 
 *
 */
@XmlType(name = "EnvironmentState")
@XmlEnum
public enum EnvironmentState {

    NORMAL,
    NO_RESPONSE,
    HIGH_TEMPERATURE,
    LOW_TEMPERATURE,
    HIGH_HUMIDITY,
    LOW_HUMIDITY;

    public String value() {
        return name();
    }

    /**
     * Looks up the constant by its exact name through valueOf, so "NORMAL" maps to NORMAL, while
     * "normal" or any unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static EnvironmentState fromValue(String v) {
        return valueOf(v);
    }

}
