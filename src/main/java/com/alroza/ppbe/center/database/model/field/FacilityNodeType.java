/*
 * Kinds of facility node, from GROUP to VIRTUAL_MACHINE, parsed and printed by constant name.
 */
package com.alroza.ppbe.center.database.model.field;

public enum FacilityNodeType {

	GROUP,
	DEVICE,
	LOAD,
	VCENTER,
	ESXI_HOST,
	CLUSTER,
	VAPP,
	STORAGE,
	VIRTUAL_MACHINE;

	public String value() {
		return name();
	}

	public static FacilityNodeType fromValue(String v) {
		return valueOf(v);
	}

}
