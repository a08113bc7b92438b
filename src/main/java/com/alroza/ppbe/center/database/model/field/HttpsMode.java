/*
 * HTTPS setting with three levels, converted by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum HttpsMode {

	DISABLE,
	ENABLE,
	ENABLE_ALL;

	public String value() {
		return name();
	}

	public static HttpsMode fromValue(String v) {
		return valueOf(v);
	}

}
