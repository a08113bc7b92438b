package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * specify states of ATS source.
 * 
 */
@XmlType(name = "SourceState")
@XmlEnum
public enum SourceState {

	/**
	 * <p>
	 * Source is selected and normal.
	 * </p>
	 * 
	 */
	@XmlEnumValue("selected_normal")
	SELECTED_NORMAL("selected_normal"),

	/**
	 * <p>
	 * Source is failure but selected. 
	 * </p>
	 * 
	 */
	@XmlEnumValue("selected_failure")
	SELECTED_FAILURE("selected_failure"),

	/**
	 * <p>
	 * Source is unselected and normal.
	 * </p>
	 * 
	 */
	@XmlEnumValue("unselected_normal")
	UNSELECTED_NORMAL("unselected_normal"),

	/**
	 * <p>
	 * Source is unselected and failure.
	 * </p>
	 * 
	 */
	@XmlEnumValue("unselected_failure")
	UNSELECTED_FAILURE("unselected_failure");

	private final String value;

	SourceState(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static SourceState fromValue(String v) {
		for (SourceState c : SourceState.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
