/*
 * One metrics row built by composeEnergyUseMetricsData. It holds the metrics type, the index key
 * from the consumption data, and the energy and cost read from inner keys 1 and 2, each 0.0 when
 * absent.
 */
package com.alroza.ppbe.center.web.model.energyUse;

public class EnergyUseMetricsData {
	private EnergyUseMetricsType type;
	private int index;
	private double energy;
	private double cost;

	public EnergyUseMetricsType getType() {
		return type;
	}

	public void setType(EnergyUseMetricsType type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public double getEnergy() {
		return energy;
	}

	public void setEnergy(double energy) {
		this.energy = energy;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}
}
