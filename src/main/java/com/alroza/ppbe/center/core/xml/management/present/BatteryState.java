/*
 * Maps battery states to the lowercase strings used in the XML. It converts from those strings and
 * also from the facility-layer BatteryState enum.
 */
package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * specify states of battery operation
 * 
 */
@XmlType(name = "BatteryState")
@XmlEnum
public enum BatteryState {

    /**
     * <p>
     * Battery watt-hour or amp-hour is 100%
     * </p>
     * 
     */
    @XmlEnumValue("battery_fully_charged")
    BATTERY_FULLY_CHARGED("battery_fully_charged"),
    
    
    /**
     * <p>
     * Battery is being charged.
     * </p>
     * 
     */
    @XmlEnumValue("battery_charging")
    BATTERY_CHARGING("battery_charging"),

    /**
     * <p>
     * Battery is currently discharging.
     * </p>
     * 
     */
    @XmlEnumValue("battery_discharging")
    BATTERY_DISCHARGING("battery_discharging"),

    /**
     * <p>
     * Battery information is unavailable.
     * </p>
     * 
     */
    @XmlEnumValue("battery_not_present")
    BATTERY_NOT_PRESENT("battery_not_present"),
    
    /**
     * <p>
     * Battery state normal.
     * </p>
     * 
     */
    @XmlEnumValue("battery_normal")
    BATTERY_NORMAL("battery_normal"),

    /**
     * <p>
     * Battery in test state.
     * </p>
     * 
     */
    @XmlEnumValue("battery_test")
    BATTERY_TEST("battery_test");

    /**
     * Holds the same text as the constant's XmlEnumValue. fromValue matches on this field, so the
     * two must stay equal.
     */
    private final String value;

    BatteryState(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans every constant and compares case-sensitively. For example, "battery_charging" gives
     * BATTERY_CHARGING, while "Battery_Charging" or null throws an IllegalArgumentException with
     * the input as its message.
     */
    public static BatteryState fromValue(String v) {
        for (BatteryState c: BatteryState.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    /**
     * Translates five facility cases one-to-one, and BATTERY_TEST is never produced. A null
     * argument makes the switch throw a NullPointerException.
     */
    public static BatteryState fromValue(com.alroza.ppbe.center.core.xml.facility.structure.BatteryState batteryState) {
        switch (batteryState) {
        case CHARGING:
            return BatteryState.BATTERY_CHARGING;
        case DISCHARGING:
            return BatteryState.BATTERY_DISCHARGING;
        case FULLY_CHARGED:
            return BatteryState.BATTERY_FULLY_CHARGED;
        case NORMAL:
            return BatteryState.BATTERY_NORMAL;
        case NOT_PRESENT:
            return BatteryState.BATTERY_NOT_PRESENT;
        }
        
        // Reached only for a facility constant that has no case above. Its value() text becomes
        // the exception message.
        throw new IllegalArgumentException(batteryState.value());
    }

}
