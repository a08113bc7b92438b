/*
 * Carries alert thresholds as strings in two pairs, one for the whole system and one for devices
 * and groups.
 */
package com.alroza.ppbe.center.web.model.energyUse;

public class EnergyUseAlert {
	
	
	/**
	 * Each value starts null and is stored unchecked, so nothing here ensures high is above low.
	 */
	private String systemThresholdHigh = null;
	private String systemThresholdLow = null;
	/**
	 * This pair is stored apart from the system pair, so setting one pair leaves the other
	 * unchanged.
	 */
	private String deviceAndGroupThresholdHigh = null;
	private String deviceAndGroupThresholdLow = null;
	
	public String getSystemThresholdHigh() {
		return systemThresholdHigh;
	}
	public void setSystemThresholdHigh(String systemThresholdHigh) {
		this.systemThresholdHigh = systemThresholdHigh;
	}
	public String getSystemThresholdLow() {
		return systemThresholdLow;
	}
	public void setSystemThresholdLow(String systemThresholdLow) {
		this.systemThresholdLow = systemThresholdLow;
	}
	public String getDeviceAndGroupThresholdHigh() {
		return deviceAndGroupThresholdHigh;
	}
	public void setDeviceAndGroupThresholdHigh(String deviceAndGroupThresholdHigh) {
		this.deviceAndGroupThresholdHigh = deviceAndGroupThresholdHigh;
	}
	public String getDeviceAndGroupThresholdLow() {
		return deviceAndGroupThresholdLow;
	}
	public void setDeviceAndGroupThresholdLow(String deviceAndGroupThresholdLow) {
		this.deviceAndGroupThresholdLow = deviceAndGroupThresholdLow;
	}
	
}
