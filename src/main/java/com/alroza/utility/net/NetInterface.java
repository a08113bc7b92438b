package com.alroza.utility.net;

/**
 * One IPv4 address of a local network interface (also stored as JSON in the system preference).
 */
public class NetInterface {

	private String displayName;
	private String address;
	private String mac;

	public NetInterface() {
	}

	public NetInterface(String displayName, String address, String mac) {
		this.displayName = displayName;
		this.address = address;
		this.mac = mac;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
}
