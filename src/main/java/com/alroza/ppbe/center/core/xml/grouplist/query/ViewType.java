/*
 * Lists the views a GroupListQuery can ask for: DEVICE or LOAD.
 */
package com.alroza.ppbe.center.core.xml.grouplist.query;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ViewType")
@XmlEnum
public enum ViewType {

	DEVICE, LOAD;

	public String value() {
		return name();
	}

	/**
	 * valueOf requires the exact constant name and throws for any other string.
	 */
	public static ViewType fromValue(String v) {
		return valueOf(v);
	}

}
