/*
 * Describes one environment sensor: id, name and location, temperature in Celsius and Fahrenheit
 * with high and low thresholds in each scale, humidity with its high and low thresholds, and a
 * list of EnvContact entries. Every reading is text, so nothing here converts between scales or
 * compares a reading with its thresholds.
 */
package com.alroza.ppbe.center.web.model.details.data;

import java.util.ArrayList;
import java.util.List;

public class AccessoryEnv {
	private String sensorId;
	private String name;
	private String location;
	/**
	 * Celsius and Fahrenheit are stored side by side, not derived from each other. Setting one
	 * leaves the other unchanged, so whoever fills this object must set both to keep them in step.
	 */
	private String tempC;
	private String tempF;
	private String tempHThresholdC;
	private String tempHThresholdF;
	private String tempLThresholdC;
	private String tempLThresholdF;
	private String humidity;
	private String humHThreshold;
	private String humLThreshold;
	/**
	 * Begins empty, so the getter returns a list, not null, until setEnvContactList replaces it.
	 * The getter returns this same list, and the setter stores the given reference without
	 * copying.
	 */
	private List<EnvContact> envContactList = new ArrayList<>();

	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTempC() {
		return tempC;
	}

	public void setTempC(String tempC) {
		this.tempC = tempC;
	}

	public String getTempF() {
		return tempF;
	}

	public void setTempF(String tempF) {
		this.tempF = tempF;
	}

	public String getTempHThresholdC() {
		return tempHThresholdC;
	}

	public void setTempHThresholdC(String tempHThresholdC) {
		this.tempHThresholdC = tempHThresholdC;
	}

	public String getTempHThresholdF() {
		return tempHThresholdF;
	}

	public void setTempHThresholdF(String tempHThresholdF) {
		this.tempHThresholdF = tempHThresholdF;
	}

	public String getTempLThresholdC() {
		return tempLThresholdC;
	}

	public void setTempLThresholdC(String tempLThresholdC) {
		this.tempLThresholdC = tempLThresholdC;
	}

	public String getTempLThresholdF() {
		return tempLThresholdF;
	}

	public void setTempLThresholdF(String tempLThresholdF) {
		this.tempLThresholdF = tempLThresholdF;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getHumHThreshold() {
		return humHThreshold;
	}

	public void setHumHThreshold(String humHThreshold) {
		this.humHThreshold = humHThreshold;
	}

	public String getHumLThreshold() {
		return humLThreshold;
	}

	public void setHumLThreshold(String humLThreshold) {
		this.humLThreshold = humLThreshold;
	}

	public List<EnvContact> getEnvContactList() {
		return envContactList;
	}

	public void setEnvContactList(List<EnvContact> envContactList) {
		this.envContactList = envContactList;
	}
}
