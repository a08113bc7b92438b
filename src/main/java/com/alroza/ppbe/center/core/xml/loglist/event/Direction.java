/*
 * Sort direction enum bound to XML, where each constant's XML text is exactly its Java name.
 */
package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The sort direction enumeration
 * 
 */
@XmlType(name = "Direction")
@XmlEnum
public enum Direction {

	ASC, DESC;

	public String value() {
		return name();
	}

	/**
	 * Matching is case-sensitive, so "asc" throws IllegalArgumentException and null throws
	 * NullPointerException.
	 */
	public static Direction fromValue(String v) {
		return valueOf(v);
	}

}
