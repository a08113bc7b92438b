/*
 * Names the log event columns; value and fromValue round-trip through the constant name.
 */
package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The column name enumeration
 * 
 */
@XmlType(name = "ColumnName")
@XmlEnum
public enum ColumnName {

	NAME, TIME, EVENT;

	public String value() {
		return name();
	}

	public static ColumnName fromValue(String v) {
		// Lowercase input such as "time" throws IllegalArgumentException.
		return valueOf(v);
	}

}
