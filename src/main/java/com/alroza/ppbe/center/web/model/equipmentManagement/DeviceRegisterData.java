/*
 * Pairs a device address with an SNMPSetting in a plain bean. Neither value is validated or given
 * a default, so both start as null.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.web.model.snmpSettings.SNMPSetting;

public class DeviceRegisterData {
	private String deviceAddress;
	private SNMPSetting snmpSetting;
	
	public String getDeviceAddress() {
		return deviceAddress;
	}

	public SNMPSetting getSnmpSetting() {
		return snmpSetting;
	}

	public void setSnmpSetting(SNMPSetting snmpSetting) {
		this.snmpSetting = snmpSetting;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}
}
