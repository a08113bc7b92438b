/*
 * Enumerates the actions PRESENT and SETUP, whose XML text is the constant name.
 */
package com.alroza.ppbe.center.core.xml.pdu.config;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "Action")
@XmlEnum
public enum Action {

	PRESENT, SETUP;

	public String value() {
		return name();
	}

	/**
	 * valueOf throws IllegalArgumentException for any other string.
	 */
	public static Action fromValue(String v) {
		return valueOf(v);
	}

}
