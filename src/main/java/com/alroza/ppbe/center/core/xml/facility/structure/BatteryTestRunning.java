/*
 * Binds the XML BatteryTestRunning enumeration to two Java constants, using each constant's name
 * as its XML text.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "BatteryTestRunning")
@XmlEnum
public enum BatteryTestRunning {
    YES,
    NO;

    public String value() {
        return name();
    }

    /**
     * Matching is exact and case-sensitive, so text that is not YES or NO throws
     * IllegalArgumentException.
     */
    public static BatteryTestRunning fromValue(String v) {
        return valueOf(v);
    }
}
