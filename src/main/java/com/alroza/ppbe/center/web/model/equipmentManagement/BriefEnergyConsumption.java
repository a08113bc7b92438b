/*
 * Summarizes total energy consumption together with high and low threshold flags.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class BriefEnergyConsumption {
	private Long totalEnergyConsumption;
	private Boolean exceedHighThreshold;
	private Boolean exceedLowThreshold;

	/**
	 * Sets the wrappers so that a fresh object reads as 0 and false rather than null.
	 */
	public BriefEnergyConsumption()
	{
		totalEnergyConsumption = 0l;
		exceedHighThreshold = false;
		exceedLowThreshold = false;
	}

	public Long getTotalEnergyConsumption() {
		return totalEnergyConsumption;
	}
	/**
	 * This setter's name does not match the getter. Bean tools therefore see
	 * totalEnergyConsumption as having no setter, and treat energyConsumption as a separate
	 * write-only property.
	 */
	public void setEnergyConsumption(Long energyConsumption) {
		this.totalEnergyConsumption = energyConsumption;
	}

	public Boolean getExceedHighThreshold() {
		return exceedHighThreshold;
	}
	public void setExceedHighThreshold(Boolean exceedHighThreshold) {
		this.exceedHighThreshold = exceedHighThreshold;
	}

	public Boolean getExceedLowThreshold() {
		return exceedLowThreshold;
	}
	public void setExceedLowThreshold(Boolean exceedLowThreshold) {
		this.exceedLowThreshold = exceedLowThreshold;
	}

}
