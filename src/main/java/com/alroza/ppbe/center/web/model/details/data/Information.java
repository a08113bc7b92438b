/*
 * Holds a device's identity and ratings for the detail page: label and type, model, serial number,
 * firmware, MAC address, battery fields, power, frequency, voltage and current ratings, outlet
 * count, and a nested RmcardInformation. Every value is preformatted text, so any units live
 * inside the strings and nothing here parses them.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class Information {
	private String label;
	private String type;
	private String modelName;
	private String serialNumber;
	private String firmwareVersion;
	private String macAddress;
	/**
	 * Stored and returned exactly as given, with no parsing.
	 */
	private String batteryReplacedData;
	private String extendedBatteryPack;
	/**
	 * The four ratings are independent strings; nothing here derives one from another or checks
	 * that they agree.
	 */
	private String powerRating;
	private String freqRating;
	private String voltageRating;
	private String currentRating;
	private String outlets;
	/**
	 * The card record is a separate object that stays null until set. Its firmware, MAC and serial
	 * number are kept apart from this object's fields of the same names, so both sets can be
	 * filled and can differ.
	 */
	private RmcardInformation rmcardInfo;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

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

	public String getBatteryReplacedData() {
		return batteryReplacedData;
	}

	public void setBatteryReplacedData(String batteryReplacedData) {
		this.batteryReplacedData = batteryReplacedData;
	}

	public String getExtendedBatteryPack() {
		return extendedBatteryPack;
	}

	public void setExtendedBatteryPack(String extendedBatteryPack) {
		this.extendedBatteryPack = extendedBatteryPack;
	}

	public String getPowerRating() {
		return powerRating;
	}

	public void setPowerRating(String powerRating) {
		this.powerRating = powerRating;
	}

	public String getFreqRating() {
		return freqRating;
	}

	public void setFreqRating(String freqRating) {
		this.freqRating = freqRating;
	}

	public String getVoltageRating() {
		return voltageRating;
	}

	public void setVoltageRating(String voltageRating) {
		this.voltageRating = voltageRating;
	}

	public String getCurrentRating() {
		return currentRating;
	}

	public void setCurrentRating(String currentRating) {
		this.currentRating = currentRating;
	}

	public String getOutlets() {
		return outlets;
	}

	public void setOutlets(String outlets) {
		this.outlets = outlets;
	}

	public RmcardInformation getRmcardInfo() {
		return rmcardInfo;
	}

	public void setRmcardInfo(RmcardInformation rmcardInfo) {
		this.rmcardInfo = rmcardInfo;
	}
}
