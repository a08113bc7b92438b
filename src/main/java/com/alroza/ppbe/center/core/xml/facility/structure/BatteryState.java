/*
 * Lists battery states for JAXB; value and fromValue convert by constant name, and fromValue
 * throws IllegalArgumentException for an unknown name.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "BatteryState")
@XmlEnum
public enum BatteryState {
    NORMAL,
    NOT_PRESENT,
    CHARGING,
    DISCHARGING,
    FULLY_CHARGED,
    LOW_BATTERY;

    public String value() {
        return name();
    }

    public static BatteryState fromValue(String v) {
        return valueOf(v);
    }
}
