/*
 * Two ATS input sources, written in XML as SOURCEA or SOURCEB; fromValue rejects any other text.
 */
package com.alroza.ppbe.core.xml.ats.config;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Input source of an ATS.
 */
@XmlType(name = "SourceType")
@XmlEnum
public enum SourceType {

	SOURCEA,
	SOURCEB;

	public String value() {
		return name();
	}

	public static SourceType fromValue(String v) {
		return valueOf(v);
	}

}
