/*
 * Carries one device's identity for detail views: an int id, its management node type, and an
 * optional outlet id and parent id. The id starts at 0 and the others start null; only the setters
 * change them, with no checks.
 */
package com.alroza.ppbe.center.web.model.details;

import com.alroza.ppbe.center.web.model.equipmentManagement.ManagementNodeType;

public class DeviceInfo {
	private int deviceId;
	private ManagementNodeType deviceType;
	private Integer outletId;
	private Long parentId;

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public ManagementNodeType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(ManagementNodeType deviceType) {
		this.deviceType = deviceType;
	}

	public Integer getOutletId() {
		return outletId;
	}

	public void setOutletId(Integer outletId) {
		this.outletId = outletId;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}
}
