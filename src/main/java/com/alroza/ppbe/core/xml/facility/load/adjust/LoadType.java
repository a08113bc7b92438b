package com.alroza.ppbe.core.xml.facility.load.adjust;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Kind of load in a load adjustment: equipment, agent, client.
 */
@XmlType(name = "LoadType")
@XmlEnum
public enum LoadType {

	EQUIP,
	PPBEA,
	PPBEC;

	public String value() {
		return name();
	}

	public static LoadType fromValue(String v) {
		return valueOf(v);
	}

}
