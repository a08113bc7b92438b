package com.alroza.ppbe.core.xml.action.setting.email;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SecureType: how the connection to the SMTP server is secured.
 * <ul>
 * <li>NONE: plain SMTP</li>
 * <li>SSL: SMTP over SSL/TLS from the start (SMTPS)</li>
 * <li>TLS: plain SMTP switched to TLS by STARTTLS</li>
 * </ul>
 * The name is stored (DB_ACTION_EMAIL.SECURE).
 */
@XmlType(name = "SecureType")
@XmlEnum
public enum SecureType {
	NONE,
	SSL,
	TLS;

	public String value() {
		return name();
	}

	public static SecureType fromValue(String v) {
		return valueOf(v);
	}
}
