package com.alroza.ppbe.jaxb;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Kind of application that sends a ppbe probe.
 */
@XmlType(name = "AppType")
@XmlEnum
public enum AppType {

	AGENT,
	CLIENT;

	public String value() {
		return name();
	}

	public static AppType fromValue(String v) {
		return valueOf(v);
	}

}
