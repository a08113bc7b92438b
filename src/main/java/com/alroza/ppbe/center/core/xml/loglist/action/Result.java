/*
 * Records whether an applied action succeeded or failed, and is written to XML by constant name.
 */
package com.alroza.ppbe.center.core.xml.loglist.action;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The result of the action applied.
 * 
 */
@XmlType(name = "Result")
@XmlEnum
public enum Result {

	SUCCESSFUL, FAILED;

	public String value() {
		return name();
	}

	public static Result fromValue(String v) {
		// Matching is exact and case-sensitive.
		return valueOf(v);
	}

}
