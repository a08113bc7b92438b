/*
 * Energy-view operations mapped to XML by their constant names; fromValue delegates to valueOf and
 * throws IllegalArgumentException for unrecognised text such as lowercase render.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details.energy;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 能耗操作。
 */
@XmlType(name = "Operation")
@XmlEnum
public enum Operation {

    RENDER,
    SETUP,
    DRAW,
    PREV,
    NEXT;

    public String value() {
        return name();
    }

    public static Operation fromValue(String v) {
        return valueOf(v);
    }

}
