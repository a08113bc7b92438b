/*
 * Holds the firmware version, MAC address and serial number of the card nested in Information as
 * three plain strings. Each is null until set, and none is parsed or checked.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class RmcardInformation {
	private String firmwareVersion;
	private String macAddress;
	private String serialNumber;

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
