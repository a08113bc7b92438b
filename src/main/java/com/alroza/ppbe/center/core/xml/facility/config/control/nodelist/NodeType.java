package com.alroza.ppbe.center.core.xml.facility.config.control.nodelist;

import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for NodeType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="NodeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="type_ups"/>
 *     &lt;enumeration value="type_pdu"/>
 *     &lt;enumeration value="type_ats"/>
 *     &lt;enumeration value="type_equipment"/>
 *     &lt;enumeration value="type_client"/>
 *     &lt;enumeration value="type_agent"/>
 *     &lt;enumeration value="type_utility"/>
 *     &lt;enumeration value="type_group"/>
 *     &lt;enumeration value="type_empty"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "NodeType")
@XmlEnum
public enum NodeType {

	@XmlEnumValue("type_ups")
	TYPE_UPS("type_ups"),
	@XmlEnumValue("type_pdu")
	TYPE_PDU("type_pdu"),
	@XmlEnumValue("type_ats")
	TYPE_ATS("type_ats"),
	@XmlEnumValue("type_equipment")
	TYPE_EQUIPMENT("type_equipment"),
	@XmlEnumValue("type_client")
	TYPE_CLIENT("type_client"),
	@XmlEnumValue("type_agent")
	TYPE_AGENT("type_agent"),
	@XmlEnumValue("type_utility")
	TYPE_UTILITY("type_utility"),
	@XmlEnumValue("type_group")
	TYPE_GROUP("type_group"),
	@XmlEnumValue("type_empty")
	TYPE_EMPTY("type_empty");
	private final String value;

	NodeType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static NodeType fromValue(String v) {
		for (NodeType c : NodeType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

	public static NodeType fromValue(LoadType loadType) {
		switch (loadType) {
			case AGENT:
				return TYPE_AGENT;
			case CLIENT:
				return TYPE_CLIENT;
			case EQUIPMENT:
				return TYPE_EQUIPMENT;
			default:
				return TYPE_EMPTY;
		}
	}

}
