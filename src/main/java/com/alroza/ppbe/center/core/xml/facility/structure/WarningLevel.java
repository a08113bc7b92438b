/*
 * Warning levels mapped to XML by constant name, plus a conversion from the management AlertLevel.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.xml.management.present.AlertLevel;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "WarningLevel")
@XmlEnum
public enum WarningLevel {
	UNTOUCHED,
	SEVERE,
	WARNING,
	NORMAL;
	
	public String value() {
		return name();
	}

	public static WarningLevel fromValue(String v) {
		return valueOf(v);
	}
	
	/**
	 * Maps each ALERT_ constant to the like-named level, for example ALERT_SEVERE to SEVERE. Any
	 * other constant throws with its value() as the message, and a null argument fails at the
	 * switch.
	 */
	public static WarningLevel fromValue(AlertLevel alertLevel) {
		switch (alertLevel) {
		case ALERT_NORMAL:
            return NORMAL;
		case ALERT_SEVERE:
			return SEVERE;
		case ALERT_WARNING:
			return WARNING;
		case ALERT_UNTOUCHED:
			return UNTOUCHED;
		default:
            throw new IllegalArgumentException(alertLevel.value());
		}
	}
}
