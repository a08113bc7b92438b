/*
 * Bundles a node id with a new name and a high and low threshold, all set and read through plain
 * accessors.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class NodeMenuDeviceSettingsData {
	/**
	 * Primitive long, so it reads 0 when never set.
	 */
	private long nodeId;
	private String name;
	/**
	 * Thresholds are text; their format and order are not checked here.
	 */
	private String highThreshold;
	private String lowThreshold;

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHighThreshold() {
		return highThreshold;
	}

	public void setHighThreshold(String highThreshold) {
		this.highThreshold = highThreshold;
	}

	public String getLowThreshold() {
		return lowThreshold;
	}

	public void setLowThreshold(String lowThreshold) {
		this.lowThreshold = lowThreshold;
	}
}
