/*
 * Control commands for an agent; @XmlEnum writes each constant in XML by its exact name.
 */
package com.alroza.ppbe.core.xml.agent.setting.control;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Control command for an agent (names as in center NodeCtrlAction).
 */
@XmlType(name = "ControlAction")
@XmlEnum
public enum ControlAction {

	SHUTDOWN,
	RESTART,
	LOCATE,
	MUTE,
	ALARM_ENABLE,
	ALARM_DISABLE,
	BATTERY_TEST,
	POWER_ON,
	POWER_OFF,
	POWER_CYCLE,
	FORCED_POWER_ON,
	FORCED_POWER_OFF,
	FORCED_POWER_CYCLE;

	public String value() {
		return name();
	}

	/**
	 * Throws IllegalArgumentException for any text that is not exactly one constant's name, case
	 * included; null throws NullPointerException.
	 */
	public static ControlAction fromValue(String v) {
		return valueOf(v);
	}

}
