/*
 * XML enum of three view kinds; value and fromValue convert through the exact constant names, and
 * unknown text throws.
 */
package com.alroza.ppbe.center.core.xml.facility.node.action;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ViewType")
@XmlEnum
public enum ViewType {

	DEVICE, LOAD, CONNECTOR;

	public String value() {
		return name();
	}

	public static ViewType fromValue(String v) {
		return valueOf(v);
	}

}
