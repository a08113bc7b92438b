/*
 * Direction values bound to XML by constant name; fromValue uses valueOf, so it accepts only
 * exact, case-sensitive names such as FORWARD and throws otherwise.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details.energy;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 方向。
 */
@XmlType(name = "Direction")
@XmlEnum
public enum Direction {

    BACKWARD,
    CURRENT,
    FORWARD;

    public String value() {
        return name();
    }

    public static Direction fromValue(String v) {
        return valueOf(v);
    }

}
