/*
 * Holds a battery summary as plain mutable fields: a BatteryState, a capacity percentage and a
 * runtime, each reached only through its getter and setter.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.database.model.field.BatteryState;

public class BriefBattery {
	private BatteryState state;
	/**
	 * Boxed Integer, so the percentage stays null when unset, and no 0 to 100 range is checked
	 * here.
	 */
	private Integer capacityPercentage;
	private String runtime;

	public BatteryState getState() {
		return state;
	}

	public void setState(BatteryState state) {
		this.state = state;
	}

	public Integer getCapacityPercentage() {
		return capacityPercentage;
	}

	public void setCapacityPercentage(Integer capacityPercentage) {
		this.capacityPercentage = capacityPercentage;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}
}
