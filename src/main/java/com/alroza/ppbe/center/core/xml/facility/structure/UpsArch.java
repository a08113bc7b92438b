/*
 * Names UPS architecture types for JAXB. value() and fromValue convert constants to and from their
 * exact names, and valueOf rejects any other string.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * facility ups architecture type
 */
@XmlType(name = "UpsArch")
@XmlEnum
public enum UpsArch {
    ONLINE,
    OFFLINE,
    AVR,
    SINE,
    MOD,
    THREE,
    PFC;

    public String value() {
        return name();
    }

    public static UpsArch fromValue(String v) {
        return valueOf(v);
    }
}
