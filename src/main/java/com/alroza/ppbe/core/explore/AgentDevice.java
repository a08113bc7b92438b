/*
 * Holds what discovery learns about one device. DeviceExplorer fills it either from an SNMP answer
 * (address, name, location, contact, MAC, SNMP setting id and kind) or from a probe answer (which
 * adds uid, uptime and redundancy policy). It then adds it to its list, skipping a device whose
 * address is already there.
 */
package com.alroza.ppbe.core.explore;

/**
 * A device found by discovery or by a firmware scan.
 */
public class AgentDevice {

	private String ip;
	private String mac;
	private String uid;
	private String name;
	private String contact;
	private String location;
	/**
	 * For probe answers this is the reported uptime divided by ten; devices found over SNMP keep
	 * 0.
	 */
	private long uptime;
	private Integer redundantPolicy;
	private DeviceKind kind;
	private Long snmpId;
	private String firmware;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getUptime() {
		return uptime;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public Integer getRedundantPolicy() {
		return redundantPolicy;
	}

	public void setRedundantPolicy(Integer redundantPolicy) {
		this.redundantPolicy = redundantPolicy;
	}

	public DeviceKind getKind() {
		return kind;
	}

	public void setKind(DeviceKind kind) {
		this.kind = kind;
	}

	/**
	 * getDevices filters on this kind's ordinal plus one, where 0 means all.
	 */
	public DeviceKind getDeviceType() {
		return kind;
	}

	public Long getSnmpId() {
		return snmpId;
	}

	/**
	 * Set only from the SNMP setting that answered, so it stays null for devices found by probe.
	 */
	void setSnmpId(Long snmpId) {
		this.snmpId = snmpId;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}
}
