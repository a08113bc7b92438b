/*
 * Summarizes one environment accessory: its identity and location, temperature as text in both
 * Celsius and Fahrenheit, humidity as text, four threshold flags and a list of contacts. All
 * members are plain accessors. Nothing converts between the two temperature strings, so whoever
 * fills the object must keep them consistent.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import java.util.List;

public class BriefAccessoryEnvironment {
	private String id;
	private String name;
	private String location;
	private String tempC;
	private String tempF;
	private String humidity;
	/**
	 * The flags are Boolean wrappers rather than primitives, so each one stays null when unset
	 * instead of defaulting to false.
	 */
	private Boolean highTemperatureExceeded;
	private Boolean lowTemperatureExceeded;
	private Boolean highHumidityExceeded;
	private Boolean lowHumidityExceeded;
	private List<BriefAccessoryEnvContact> contactList;

	public String getId() {
		return id;
	}
	public void setId(String value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}

	public String getLocation() {
		return location;
	}
	public void setLocation(String value) {
		this.location = value;
	}

	public String getTempC() {
		return tempC;
	}
	public void setTempC(String value) {
		this.tempC = value;
	}

	public String getTempF() {
		return tempF;
	}
	public void setTempF(String value) {
		this.tempF = value;
	}

	public String getHumidity() {
		return humidity;
	}
	public void setHumidity(String value) {
		this.humidity = value;
	}

	public Boolean getHighTemperatureExceeded() {
		return highTemperatureExceeded;
	}
	public void setHighTemperatureExceeded(Boolean highTemperatureExceeded) {
		this.highTemperatureExceeded = highTemperatureExceeded;
	}

	public Boolean getLowTemperatureExceeded() {
		return lowTemperatureExceeded;
	}
	public void setLowTemperatureExceeded(Boolean lowTemperatureExceeded) {
		this.lowTemperatureExceeded = lowTemperatureExceeded;
	}

	public Boolean getHighHumidityExceeded() {
		return highHumidityExceeded;
	}
	public void setHighHumidityExceeded(Boolean highHumidityExceeded) {
		this.highHumidityExceeded = highHumidityExceeded;
	}

	public Boolean getLowHumidityExceeded() {
		return lowHumidityExceeded;
	}
	public void setLowHumidityExceeded(Boolean lowHumidityExceeded) {
		this.lowHumidityExceeded = lowHumidityExceeded;
	}

	/**
	 * The accessor names drop the List suffix. Bean-based serializers such as Jackson therefore
	 * expose this property as contact, not contactList.
	 */
	public List<BriefAccessoryEnvContact> getContact() {
		return contactList;
	}
	public void setContact(List<BriefAccessoryEnvContact> value) {
		this.contactList = value;
	}
}
