/*
 * JAXB enum of the action a load adjustment asks for. value() and fromValue() map each constant to
 * its exact name, so any other text, including lowercase, makes valueOf throw
 * IllegalArgumentException.
 */
package com.alroza.ppbe.core.xml.facility.load.adjust;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * What a load adjustment does.
 */
@XmlType(name = "Action")
@XmlEnum
public enum Action {

	ADD,
	MODIFY,
	REMOVE;

	public String value() {
		return name();
	}

	public static Action fromValue(String v) {
		return valueOf(v);
	}

}
