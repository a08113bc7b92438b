/*
 * JAXB enum for the detection state, PROCESS or FINISH. fromValue() accepts only those exact names
 * and throws on anything else.
 */
package com.alroza.ppbe.core.xml.network.device;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * State of a device detection.
 */
@XmlType(name = "State")
@XmlEnum
public enum State {

	PROCESS,
	FINISH;

	public String value() {
		return name();
	}

	public static State fromValue(String v) {
		return valueOf(v);
	}

}
