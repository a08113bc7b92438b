/*
 * Summarizes an output load: availability, a LoadState, current, per-phase percentages and watts,
 * energy in kWh, and a flag to hide the watt value. An instance initializer starts state at
 * NO_LOAD and currentWatts at zero. The getter for the hide flag turns null into false. Every
 * other field is a plain accessor and stays null until set.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.database.model.field.LoadState;

public class BriefOutputLoad {
	private boolean available;
	private LoadState state;
	private Float current;
	/**
	 * There is no percentageP1 field; percentage sits beside P2 and P3. Watts, by contrast, keep a
	 * total in currentWatts plus separate P1, P2 and P3 fields.
	 */
	private Integer percentage;
	private Integer percentageP2;
	private Integer percentageP3;
	private Float currentWatts;
	private Float currentWattsP1;
	private Float currentWattsP2;
	private Float currentWattsP3;
	private Float energyInKwh;
	private Boolean currentWattsInvisible;

	{
		// Runs before any constructor body, so each new instance reports NO_LOAD and 0 watts
		// instead of null. A later setter call with null can still clear either value.
		state = LoadState.NO_LOAD;	
		currentWatts = 0f;
	}

	public boolean isAvailable() {
		return available;
	}
	public void setAvailable(boolean available) {
		this.available = available;
	}
	
	public LoadState getState() {
		return state;
	}
	public void setState(LoadState state) {
		this.state = state;
	}
	
	public Float getCurrent() {
		return current;
	}
	public void setCurrent(Float current) {
		this.current = current;
	}
	
	public Integer getPercentage() {
		return percentage;
	}
	public void setPercentage(Integer percentage) {
		this.percentage = percentage;
	}
	
	public Integer getPercentageP2() {
		return percentageP2;
	}
	public void setPercentageP2(Integer percentageP2) {
		this.percentageP2 = percentageP2;
	}

	public Integer getPercentageP3() {
		return percentageP3;
	}
	public void setPercentageP3(Integer percentageP3) {
		this.percentageP3 = percentageP3;
	}
	
	public Float getCurrentWatts() {
		return currentWatts;
	}
	public void setCurrentWatts(Float currentWatts) {
		this.currentWatts = currentWatts;
	}
	
	public Float getCurrentWattsP1() {
		return currentWattsP1;
	}
	public void setCurrentWattsP1(Float currentWattsP1) {
		this.currentWattsP1 = currentWattsP1;
	}

	public Float getCurrentWattsP2() {
		return currentWattsP2;
	}
	public void setCurrentWattsP2(Float currentWattsP2) {
		this.currentWattsP2 = currentWattsP2;
	}
	
	public Float getCurrentWattsP3() {
		return currentWattsP3;
	}
	public void setCurrentWattsP3(Float currentWattsP3) {
		this.currentWattsP3 = currentWattsP3;
	}
	
	public Float getEnergyInKwh() {
		return energyInKwh;
	}
	public void setEnergyInKwh(Float energyInKwh) {
		this.energyInKwh = energyInKwh;
	}
	
	public Boolean getCurrentWattsInvisible() {
		// Turns an unset flag into false so callers always get a definite value. For example, a
		// fresh object returns false, and so does one after setCurrentWattsInvisible(null).
		if(currentWattsInvisible == null){
			return false;
		}else{
			return currentWattsInvisible;
		}
	}
	public void setCurrentWattsInvisible(Boolean currentWattsInvisible) {
		this.currentWattsInvisible = currentWattsInvisible;
	}
	
}
