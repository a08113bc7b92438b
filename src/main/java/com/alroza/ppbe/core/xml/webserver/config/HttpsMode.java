/*
 * JAXB enum, DISABLE or ENABLE, used by WebServer. value() and fromValue() use the exact constant
 * names.
 */
package com.alroza.ppbe.core.xml.webserver.config;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Whether the web server serves HTTPS.
 */
@XmlType(name = "HttpsMode")
@XmlEnum
public enum HttpsMode {

	DISABLE,
	ENABLE;

	public String value() {
		return name();
	}

	public static HttpsMode fromValue(String v) {
		return valueOf(v);
	}

}
