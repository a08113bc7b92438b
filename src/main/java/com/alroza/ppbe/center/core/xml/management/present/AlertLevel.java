package com.alroza.ppbe.center.core.xml.management.present;

import com.alroza.ppbe.center.core.xml.facility.structure.WarningLevel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * specify states of Device
 * 
 */
@XmlType(name = "AlertLevel")
@XmlEnum
public enum AlertLevel {

    /**
     * <p>
     * Device state Warning
     * </p>
     * 
     */
    @XmlEnumValue("alert_warning")
    ALERT_WARNING("alert_warning"),
    
    /**
     * <p>
     * Device state Severe
     * </p>
     * 
     */
    @XmlEnumValue("alert_severe")
    ALERT_SEVERE("alert_severe"),

    /**
     * <p>
     * Device state Untouched
     * </p>
     * 
     */
    @XmlEnumValue("alert_untouched")
    ALERT_UNTOUCHED("alert_untouched"),

    /**
     * <p>
     * Device state Normal
     * </p>
     * 
     */
    @XmlEnumValue("alert_normal")
    ALERT_NORMAL("alert_normal"),
    
    /**
     * <p>
     * Device state Off
     * </p>
     * 
     */
    @XmlEnumValue("alert_power_off")
    ALERT_POWER_OFF("alert_power_off"),

    /**
     * <p>
     * Device state Shutdown
     * </p>
     * 
     */
    @XmlEnumValue("alert_shutdown")
    ALERT_SHUTDOWN("alert_shutdown"),
    
    /**
     * <p>
     * Device state Start
     * </p>
     * 
     */
    @XmlEnumValue("alert_started")
    ALERT_START("alert_started"),

    /**
     * <p>
     * Device state Starting
     * </p>
     * 
     */
    @XmlEnumValue("alert_starting")
    ALERT_STARTING("alert_starting"),
    
    /**
     * <p>
     * Device state Stop
     * </p>
     * 
     */
    @XmlEnumValue("alert_stopped")
    ALERT_STOPPED("alert_stopped"),

    /**
     * <p>
     * Device state Stopping
     * </p>
     * 
     */
    @XmlEnumValue("alert_stopping")
    ALERT_STOPPING("alert_stopping");

    private final String value;

    AlertLevel(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static AlertLevel fromValue(String v) {
        for (AlertLevel c : AlertLevel.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    public static AlertLevel fromValue(WarningLevel warninglevel) {
		switch (warninglevel) {
		case NORMAL:
			return AlertLevel.ALERT_NORMAL;
		case SEVERE:
			return AlertLevel.ALERT_SEVERE;
		case WARNING:
			return AlertLevel.ALERT_WARNING;
		case UNTOUCHED:
			return AlertLevel.ALERT_UNTOUCHED;
		}
		throw new IllegalArgumentException(warninglevel.value());
	}

}
