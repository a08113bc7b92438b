package com.alroza.ppbe.core.xml.action.setting.email;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TLSType: the TLS protocol version of a secured SMTP connection.
 * The value is stored (DB_ACTION_EMAIL.TLSTYPE) and is the JSSE protocol name.
 */
@XmlType(name = "TLSType")
@XmlEnum
public enum TLSType {

	@XmlEnumValue("TLSv1.2")
	TLS_1_2("TLSv1.2"),

	@XmlEnumValue("TLSv1.3")
	TLS_1_3("TLSv1.3");

	private final String value;

	TLSType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static TLSType fromValue(String v) {
		for (TLSType c : TLSType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
