/*
 * Tab names bound to XML by constant name; fromValue uses valueOf, so unknown or lowercase text
 * throws IllegalArgumentException.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 页签名称。
 */
@XmlType(name = "TabName")
@XmlEnum
public enum TabName {

    SUMMARY,
    STATUS,
    INFORMATION,
    ENERGY,
    POWER;

    public String value() {
        return name();
    }

    public static TabName fromValue(String v) {
        return valueOf(v);
    }

}
