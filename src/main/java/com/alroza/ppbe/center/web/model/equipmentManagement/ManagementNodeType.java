/*
 * Management tree node kinds, which Jackson writes as ordinals: TYPE_NONE is 0, TYPE_ROOT 1, and
 * TYPE_ACCESSORY_ENVIRONMENT 22. Inserting or reordering constants changes the numbers that are
 * sent.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ManagementNodeType{
	TYPE_NONE,
	TYPE_ROOT,
	TYPE_GROUP,
	TYPE_DAISY_CHAIN_PDU_GROUP,
	TYPE_UPS,
	TYPE_PDU,
	TYPE_ATS,
	TYPE_LOAD_AGENT,
	TYPE_LOAD_CLIENT,
	TYPE_LOAD_EQUIPMENT,
	TYPE_LOAD_PDU,
	TYPE_LOAD_ATS,
	TYPE_LOAD_ESXi,
	TYPE_LOAD_STORAGE,
	TYPE_LOAD_EMPTY,
	TYPE_VCENTER,
	TYPE_CLUSTER,
	TYPE_ESXi,
	TYPE_STORAGE,
	TYPE_VAPP,
	TYPE_VM,
	TYPE_BANK_THREE_PHASE_PDU,
	TYPE_ACCESSORY_ENVIRONMENT;

	@JsonValue
	public int toValue() {
		return this.ordinal();
	}
}
