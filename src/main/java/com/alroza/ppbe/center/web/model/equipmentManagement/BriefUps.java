/*
 * Summarizes a UPS: a UpsState that starts at UPS_NORMAL, a nullable modular flag, and input and
 * output voltages with separate P2 and P3 fields for the further phases.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class BriefUps {
	private UpsState state;
	private Boolean modularUPS;
	/**
	 * The unsuffixed voltage fields pair with the P2 and P3 ones. All of them are nullable Floats
	 * that stay null for any phase that is not set.
	 */
	private Float inputVolt;
	private Float inputVoltP2;
	private Float inputVoltP3;
	private Float outputVolt;
	private Float outputVoltP2;
	private Float outputVoltP3;
	
	{
		// This instance initializer makes a new object report UPS_NORMAL until setState is called.
		// Passing null to setState clears the state.
		state = UpsState.UPS_NORMAL;
	}
	
	public UpsState getState() {
		return state;
	}
	public void setState(UpsState state) {
		this.state = state;
	}
	
	public Boolean getModularUPS(){
		return modularUPS;
	}
	public void setModularUPS(Boolean modularUPS){
		this.modularUPS = modularUPS;
	}
	
	public Float getInputVolt() {
		return inputVolt;
	}
	public void setInputVolt(Float inputVolt) {
		this.inputVolt = inputVolt;
	}
	
	public Float getInputVoltP2() {
		return inputVoltP2;
	}
	public void setInputVoltP2(Float inputVoltP2) {
		this.inputVoltP2 = inputVoltP2;
	}

	public Float getInputVoltP3() {
		return inputVoltP3;
	}
	public void setInputVoltP3(Float inputVoltP3) {
		this.inputVoltP3 = inputVoltP3;
	}
	
	public Float getOutputVolt() {
		return outputVolt;
	}
	public void setOutputVolt(Float outputVolt) {
		this.outputVolt = outputVolt;
	}
	
	public Float getOutputVoltP2() {
		return outputVoltP2;
	}
	public void setOutputVoltP2(Float outputVoltP2) {
		this.outputVoltP2 = outputVoltP2;
	}

	public Float getOutputVoltP3() {
		return outputVoltP3;
	}
	public void setOutputVoltP3(Float outputVoltP3) {
		this.outputVoltP3 = outputVoltP3;
	}
}
