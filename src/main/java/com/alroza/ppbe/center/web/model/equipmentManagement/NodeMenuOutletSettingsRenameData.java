/*
 * Carries a node id and type, an outlet number, and the address, name, location and contact text
 * for that node or outlet, with plain accessors and no checks.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class NodeMenuOutletSettingsRenameData {
	/**
	 * Primitive long, so it is 0 when unset, while outletId is boxed and can stay null.
	 */
	private long nodeId;
	private ManagementNodeType nodeType;
	private Integer outletId;
	/**
	 * Held as free text; nothing here checks that it is a valid address.
	 */
	private String ipAddress;
	private String name;
	private String location;
	private String contact;

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public ManagementNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(ManagementNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public Integer getOutletId() {
		return outletId;
	}

	public void setOutletId(Integer outletId) {
		this.outletId = outletId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
