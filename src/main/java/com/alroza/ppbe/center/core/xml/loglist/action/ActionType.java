/*
 * Lists log-list actions; JAXB maps each one to XML by its constant name.
 */
package com.alroza.ppbe.center.core.xml.loglist.action;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The action type enumeration
 * 
 */
@XmlType(name = "ActionType")
@XmlEnum
public enum ActionType {

	CLEAR_LOG, WRITE_PDF, WRITE_CSV, COLLAPSE, EXPAND;

	public String value() {
		return name();
	}

	public static ActionType fromValue(String v) {
		// An unknown or null name throws an exception instead of returning null.
		return valueOf(v);
	}

}
