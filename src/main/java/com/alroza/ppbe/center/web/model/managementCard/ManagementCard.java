/*
 * Holds one device's management-card details as a mutable bean: identity, network addresses, card
 * and device serial numbers and firmware, plus firmware-update state. The no-argument constructor
 * gives every String field an empty string, the firmware type UNKNOWN and both Boolean flags
 * false. A fresh instance therefore returns null only from getDeviceId. Setters store values
 * unchanged without validation, so a caller can still put null back into any object field.
 */
package com.alroza.ppbe.center.web.model.managementCard;

import com.alroza.ppbe.core.firmware.model.FirmwareType;

public class ManagementCard {
	/**
	 * The constructor does not assign this field, so a new card has a null id until setDeviceId is
	 * called.
	 */
	private Long deviceId;

	private String deviceName;

	private String location;

	private String ipAddress;

	private String macAddress;

	private String rmcSerialNumber;

	private String rmcFirmware;

	private String connectedType;

	private String deviceModel;

	private String deviceSerialNumber;

	private String deviceFirmware;

	/**
	 * Typed by the core firmware model; it starts as FirmwareType.UNKNOWN rather than null.
	 */
	private FirmwareType rmcFirmwareType;

	private String  newRmcFirmware;

	/**
	 * A primitive int set to 0 by its initializer; this class attaches no meaning to its values
	 * and stores any int passed to the setter.
	 */
	private int firmwareUpdateIcon = 0;

	/**
	 * These flags are wrapper Booleans, so unlike firmwareUpdateIcon they can hold null if a
	 * setter is given one; the constructor starts both at false, which autoboxes to Boolean.FALSE.
	 */
	private Boolean rmcFirmwareAutoUpdate;

	private Boolean rmcConnectionChecked;

	/**
	 * The body runs after the firmwareUpdateIcon initializer, so that field is already 0 here;
	 * deviceId is not touched and stays null.
	 */
	public ManagementCard() {
		this.deviceName = "";
		this.location = "";
		this.ipAddress = "";
		this.macAddress = "";
		this.rmcSerialNumber = "";
		this.rmcFirmware = "";
		this.connectedType = "";
		this.deviceModel = "";
		this.deviceSerialNumber = "";
		this.deviceFirmware = "";
		this.rmcFirmwareType = FirmwareType.UNKNOWN;
		this.newRmcFirmware = "";
		this.rmcFirmwareAutoUpdate = false;
		this.rmcConnectionChecked = false;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getRmcSerialNumber() {
		return rmcSerialNumber;
	}

	public void setRmcSerialNumber(String rmcSerialNumber) {
		this.rmcSerialNumber = rmcSerialNumber;
	}

	public String getRmcFirmware() {
		return rmcFirmware;
	}

	public void setRmcFirmware(String rmcFirmware) {
		this.rmcFirmware = rmcFirmware;
	}
    public String getConnectedType() {
        return connectedType;
    }

    public void setConnectedType(String connectedType) {
        this.connectedType = connectedType;
    }
	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}

	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}

	public String getDeviceFirmware() {
		return deviceFirmware;
	}

	public void setDeviceFirmware(String deviceFirmware) {
		this.deviceFirmware = deviceFirmware;
	}

	public FirmwareType getRmcFirmwareType() {
		return rmcFirmwareType;
	}

	public void setRmcFirmwareType(FirmwareType rmcFirmwareType) {
		this.rmcFirmwareType = rmcFirmwareType;
	}

	public String getNewRmcFirmware() {
		return newRmcFirmware;
	}

	public void setNewRmcFirmware(String newRmcFirmware) {
		this.newRmcFirmware = newRmcFirmware;
	}

	public int getFirmwareUpdateIcon() {
		return firmwareUpdateIcon;
	}

	public void setFirmwareUpdateIcon(int firmwareUpdateIcon) {
		this.firmwareUpdateIcon = firmwareUpdateIcon;
	}

	/**
	 * Returns the wrapper, so a caller that unboxes it into a boolean gets a NullPointerException
	 * if null was set.
	 */
	public Boolean getRmcFirmwareAutoUpdate() {
		return rmcFirmwareAutoUpdate;
	}

	public void setRmcFirmwareAutoUpdate(Boolean rmcFirmwareAutoUpdate) {
		this.rmcFirmwareAutoUpdate = rmcFirmwareAutoUpdate;
	}

	/**
	 * Same unboxing rule as getRmcFirmwareAutoUpdate: false by default, but null if
	 * setRmcConnectionChecked(null) was called.
	 */
	public Boolean getRmcConnectionChecked() {
		return rmcConnectionChecked;
	}

	public void setRmcConnectionChecked(Boolean rmcConnectionChecked) {
		this.rmcConnectionChecked = rmcConnectionChecked;
	}
}
