package com.alroza.ppbe.core.xml.facility.load.list;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Input source of an ATS that feeds a load.
 */
@XmlType(name = "Source")
@XmlEnum
public enum Source {

	SOURCEA,
	SOURCEB;

	public String value() {
		return name();
	}

	public static Source fromValue(String v) {
		return valueOf(v);
	}

}
