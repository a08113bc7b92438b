/*
 * Bundles a node id with a username and password as mutable fields; the password is held as a
 * plain String and returned as set.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class NodeMenuEsxiUpdateData {
	/**
	 * Primitive long, so an unset id reads as 0.
	 */
	private long nodeId;
	private String username;
	private String password;

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
