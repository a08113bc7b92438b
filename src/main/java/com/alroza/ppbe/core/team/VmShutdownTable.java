package com.alroza.ppbe.core.team;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per device address, the longest VM shutdown time and shutdown delay (minutes) of the VMs it
 * powers, refreshed by DeviceRegisterManager.refreshDeviceCache.
 */
public class VmShutdownTable {

	private final ConcurrentHashMap<String, Integer> shutdownMinutes = new ConcurrentHashMap<String, Integer>();
	private final ConcurrentHashMap<String, Integer> shutdownDelayMinutes = new ConcurrentHashMap<String, Integer>();

	public void setShutdownMinutes(String address, int minutes) {
		shutdownMinutes.put(address, minutes);
	}

	public void setShutdownDelayMinutes(String address, int minutes) {
		shutdownDelayMinutes.put(address, minutes);
	}

	public void clearShutdownMinutes() {
		shutdownMinutes.clear();
	}

	public void clearShutdownDelayMinutes() {
		shutdownDelayMinutes.clear();
	}
}
