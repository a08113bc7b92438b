/*
 * Holds UPS status as eleven strings covering input, voltage, frequency, output, load, battery,
 * capacity, remaining runtime, system, temperature and humidity. Each field is read and replaced
 * through its own getter and setter, and none are derived from the others.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class UPSStatus {
	/**
	 * The nine fields from here to system have no access modifier, so classes in this package can
	 * read or change them directly. The two environment fields below are private.
	 */
	String	input;
	String	voltage;
	String	frequency;
	String	output;		
	String 	loadConsumption;
	String 	battery;
	String 	capacity;
	String 	remainingRuntime;
	String 	system;
	/**
	 * These names and types match PDUATSStatus's environment fields, so code can fill either class
	 * the same way.
	 */
	private String envTemp;
	private String envHum;
	
	public String getInput() {
		return input;
	}
	public void setInput(String input) {
		this.input = input;
	}
	public String getVoltage() {
		return voltage;
	}
	public void setVoltage(String voltage) {
		this.voltage = voltage;
	}
	public String getFrequency() {
		return frequency;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public String getOutput() {
		return output;
	}
	public void setOutput(String output) {
		this.output = output;
	}
	public String getLoadConsumption() {
		return loadConsumption;
	}
	public void setLoadConsumption(String loadConsumption) {
		this.loadConsumption = loadConsumption;
	}
	public String getBattery() {
		return battery;
	}
	public void setBattery(String battery) {
		this.battery = battery;
	}
	public String getCapacity() {
		return capacity;
	}
	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}
	public String getRemainingRuntime() {
		return remainingRuntime;
	}
	public void setRemainingRuntime(String remainingRuntime) {
		this.remainingRuntime = remainingRuntime;
	}
	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
	public String getEnvTemp() {
		return envTemp;
	}
	public void setEnvTemp(String envTemp) {
		this.envTemp = envTemp;
	}
	public String getEnvHum() {
		return envHum;
	}
	public void setEnvHum(String envHum) {
		this.envHum = envHum;
	}
}
