package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * This Enum is show as the condition for fault.
 * 
 *
 */
@XmlType(name = "FaultCondition")
@XmlEnum
public enum FaultCondition {

    NORMAL;

    public String value() {
        return name();
    }

    public static FaultCondition fromValue(String v) {
        return valueOf(v);
    }

}
