/*
 * Summarizes a device's environment reading: whether a sensor is connected, temperature as text in
 * Fahrenheit and Celsius, humidity as an Integer, and four threshold flags. Every field is a
 * nullable wrapper with no default, so any reading that is never set stays null. Nothing ties the
 * two temperature strings together.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class BriefEnvironment {
	
	private Boolean connected;
	/**
	 * The temperatures are stored as Strings, so their rounding and formatting are fixed before
	 * they are set here.
	 */
	private String temperatureF;
	private String temperatureC;
	private Boolean highTemperatureExceeded;
	private Boolean lowTemperatureExceeded;
	/**
	 * Unlike the text temperatures here, and unlike the String humidity in
	 * BriefAccessoryEnvironment, this humidity is numeric.
	 */
	private Integer humidity;
	private Boolean highHumidityExceeded;
	private Boolean lowHumidityExceeded;

	public Boolean getConnected() {
		return connected;
	}
	public void setConnected(Boolean connected) {
		this.connected = connected;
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

	public Integer getHumidity() {
		return humidity;
	}
	public void setHumidity(Integer humidity) {
		this.humidity = humidity;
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
	
	public String getTemperatureF() {
		return temperatureF;
	}
	public void setTemperatureF(String temperatureF) {
		this.temperatureF = temperatureF;
	}
	
	public String getTemperatureC() {
		return temperatureC;
	}
	public void setTemperatureC(String temperatureC) {
		this.temperatureC = temperatureC;
	}
}
