/*
 * Carries one bank's name, outlets, and output voltage, current and load, all as strings. The
 * numbers are therefore already text, and nothing here parses or checks them.
 */
package com.alroza.ppbe.center.web.model.details;

public class Bank {
	private String name;
	private String outlets;
	private String outputVoltage;
	private String outputCurrent;
	private String outputLoad;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutlets() {
		return outlets;
	}

	public void setOutlets(String outlets) {
		this.outlets = outlets;
	}

	public String getOutputVoltage() {
		return outputVoltage;
	}

	public void setOutputVoltage(String outputVoltage) {
		this.outputVoltage = outputVoltage;
	}

	public String getOutputCurrent() {
		return outputCurrent;
	}

	public void setOutputCurrent(String outputCurrent) {
		this.outputCurrent = outputCurrent;
	}

	public String getOutputLoad() {
		return outputLoad;
	}

	public void setOutputLoad(String outputLoad) {
		this.outputLoad = outputLoad;
	}
}
