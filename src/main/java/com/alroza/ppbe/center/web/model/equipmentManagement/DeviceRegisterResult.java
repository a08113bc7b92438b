/*
 * Reports the outcome for one device address as a DeviceRegisterResultType. Both fields start as
 * null and are set through plain accessors.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class DeviceRegisterResult {
	private String deviceAddress;
	private DeviceRegisterResultType result;

	public String getDeviceAddress() {
		return deviceAddress;
	}
	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public DeviceRegisterResultType getResult() {
		return result;
	}	
	public void setResult(DeviceRegisterResultType result) {
		this.result = result;
	}
}
