/*
 * XML enum of two node actions; value returns the constant name, and fromValue throws for any
 * other text.
 */
package com.alroza.ppbe.center.core.xml.facility.node.action;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ActionType")
@XmlEnum
public enum ActionType {
	EXPAND, CLOSE;

	public String value() {
		return name();
	}

	public static ActionType fromValue(String v) {
		return valueOf(v);
	}

}
