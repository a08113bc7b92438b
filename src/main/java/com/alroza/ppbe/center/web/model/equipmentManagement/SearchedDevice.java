/*
 * Collects one found device's ids, address, descriptive text, MAC, name, uptime,
 * SearchedDeviceType and SNMPSetting as mutable fields with a getter and setter each.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.web.model.snmpSettings.SNMPSetting;

public class SearchedDevice {
	/**
	 * Both ids are boxed and can be null, and nothing here links belongGroupId to an existing
	 * group.
	 */
	private Long id;
	private Long belongGroupId;
	private String address;
	private String location;
	private String contact;
	/**
	 * connectedDevices, mac and uptime are kept as text, so no format is checked or parsed here.
	 */
	private String connectedDevices;
	private String mac;
	private String name;
	private String uptime;
	private SearchedDeviceType type;
	/**
	 * Holds the SNMPSetting object itself, so the getter returns the same instance that was set
	 * and changes made to it show through.
	 */
	private SNMPSetting snmpSetting;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getBelongGroupId() {
		return belongGroupId;
	}

	public void setBelongGroupId(Long belongGroupId) {
		this.belongGroupId = belongGroupId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getConnectedDevices() {
		return connectedDevices;
	}

	public void setConnectedDevices(String connectedDevices) {
		this.connectedDevices = connectedDevices;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public SearchedDeviceType getType() {
		return type;
	}

	public void setType(SearchedDeviceType type) {
		this.type = type;
	}

	public SNMPSetting getSnmpSetting() {
		return snmpSetting;
	}

	public void setSnmpSetting(SNMPSetting snmpSetting) {
		this.snmpSetting = snmpSetting;
	}
}
