/*
 * Groups energy data for one detail view: an energy-use tree node, high and low thresholds, and a
 * peak load with its time and reset time. Apart from the node, every value is a string that stays
 * null until a setter fills it.
 */
package com.alroza.ppbe.center.web.model.details.data;

import com.alroza.ppbe.center.web.model.energyUse.EnergyUseTreeNodeData;

public class Energy {
	/**
	 * Created eagerly, so the getter returns an object before any setter runs. The setter swaps
	 * the reference, so a caller still holding the old node stops seeing later changes.
	 */
	private EnergyUseTreeNodeData energyUseNodeData = new EnergyUseTreeNodeData();
	private String highThreshold = null;
	private String lowThreshold = null;
	
	/**
	 * These three peak values are set independently, so no rule keeps the time fields in step with
	 * the load.
	 */
	private String peakLoad = null;
	private String peakLoadTime = null;
	private String peakLoadResetTime = null;

	public EnergyUseTreeNodeData getEnergyUseNodeData() {
		return energyUseNodeData;
	}
	public void setEnergyUseNodeData(EnergyUseTreeNodeData energyUseNodeData) {
		this.energyUseNodeData = energyUseNodeData;
	}
	public String getHighThreshold() {
		return highThreshold;
	}
	public void setHighThreshold(String highThreshold) {
		this.highThreshold = highThreshold;
	}
	public String getLowThreshold() {
		return lowThreshold;
	}
	public void setLowThreshold(String lowThreshold) {
		this.lowThreshold = lowThreshold;
	}
	public String getPeakLoad() {
		return peakLoad;
	}
	public void setPeakLoad(String peakLoad) {
		this.peakLoad = peakLoad;
	}
	public String getPeakLoadTime() {
		return peakLoadTime;
	}
	public void setPeakLoadTime(String peakLoadTime) {
		this.peakLoadTime = peakLoadTime;
	}
	public String getPeakLoadResetTime() {
		return peakLoadResetTime;
	}
	public void setPeakLoadResetTime(String peakLoadResetTime) {
		this.peakLoadResetTime = peakLoadResetTime;
	}
}
