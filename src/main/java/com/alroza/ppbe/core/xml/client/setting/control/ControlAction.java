package com.alroza.ppbe.core.xml.client.setting.control;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Control command for a client host (names as in center NodeCtrlAction).
 */
@XmlType(name = "ControlAction")
@XmlEnum
public enum ControlAction {

	SHUTDOWN,
	RESTART,
	LOCATE;

	public String value() {
		return name();
	}

	public static ControlAction fromValue(String v) {
		return valueOf(v);
	}

}
