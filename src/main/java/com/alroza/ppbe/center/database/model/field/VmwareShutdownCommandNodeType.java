/*
 * VMware shutdown command target kinds, converted to and from strings by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum VmwareShutdownCommandNodeType {
	ESXI_HOST,
	VM,
	VSAN_CLUSTER,
	VAPP;

	public String value() {
		return name();
	}

	public static VmwareShutdownCommandNodeType fromValue(String v) {
		return valueOf(v);
	}
}
