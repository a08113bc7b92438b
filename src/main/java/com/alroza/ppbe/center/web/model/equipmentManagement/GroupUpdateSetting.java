/*
 * Bundles a Group's details with a list of DeviceRegisterData entries. Despite the field name, the
 * list holds address-plus-SNMP-setting objects, not bare address strings.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import java.util.List;

public class GroupUpdateSetting {
	private Group groupInfo;
	private List<DeviceRegisterData> deviceAddressList;
	
	public Group getGroupInfo() {
		return groupInfo;
	}
	public void setGroupInfo(Group groupInfo) {
		this.groupInfo = groupInfo;
	}
	
	public List<DeviceRegisterData> getDeviceAddressList() {
		return deviceAddressList;
	}
	public void setDeviceAddressList(List<DeviceRegisterData> deviceAddressList) {
		this.deviceAddressList = deviceAddressList;
	}	
}
