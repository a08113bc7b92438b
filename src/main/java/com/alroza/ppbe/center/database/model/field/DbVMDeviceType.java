/*
 * Virtualization device kinds, converted to and from strings by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum DbVMDeviceType {
	CLUSTER,
	ESXI_HOST,
	STORAGE;

	public String value() {
		return name();
	}

	public static DbVMDeviceType fromValue(String v) {
		return valueOf(v);
	}
}
