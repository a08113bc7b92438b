/*
 * JAXB-bound enum of output states, mapped to XML by constant name; fromValue() delegates to
 * valueOf, so unknown text throws IllegalArgumentException.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This class indicates the output's state
 */
@XmlType(name = "OutputState")
@XmlEnum
public enum OutputState {
    NORMAL,
    BOOST,
    BUCK,
    BYPASS,
    OVERLOAD,
    BYPASS_OVERLOAD;

    public String value() {
        return name();
    }

    public static OutputState fromValue(String v) {
        return valueOf(v);
    }

}
