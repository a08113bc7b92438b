/*
 * VMware server kinds, serialized as ordinals: ESXi 0 and vCenter 1.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.fasterxml.jackson.annotation.JsonValue;

public enum VMwareServerType
{
	TYPE_ESXi,
	TYPE_vCENTER;

	@JsonValue
	public int toValue() {
		return ordinal();
	}
}
