/*
 * Lists facility system states for JAXB. value() returns the constant name, and fromValue uses
 * valueOf, so an unknown string throws IllegalArgumentException and null throws
 * NullPointerException.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * facility system state
 */
@XmlType(name = "SystemState")
@XmlEnum
public enum SystemState {
    NORMAL,
    OVERHEAT,
    HARDWARE_FAULT,
    WIRING_FAULT,
    POWER_SUPPLY_FAILURE;

    public String value() {
        return name();
    }

    public static SystemState fromValue(String v) {
        return valueOf(v);
    }
}
