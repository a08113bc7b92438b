package com.alroza.ppbe.core.probe;

/**
 * Answer of an SNMP probe of one device: whether it answered, and the device information and
 * status it gave (handed to the device session's listener).
 */
public class ProbeResult {

	private boolean connected;
	private Object deviceInfo;
	private Object deviceStatus;

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public Object getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(Object deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public Object getDeviceStatus() {
		return deviceStatus;
	}
}
