/*
 * Carries one cost history entry between the web layer and EnergyUseOperator. It holds a boxed id,
 * which is null for an entry not yet stored, start and end times as longs, and a float cost.
 */
package com.alroza.ppbe.center.web.model.energyUse;

public class EnergyUseCostHistoryData {
	private Long id;
	private long startDate;
	private long endDate;
	private float cost;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}
}
