/*
 * Carries one group's id, name, parent id and a pair of energy consumption thresholds as mutable
 * fields with plain getters and setters.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class Group {
	private Long id;
	private String name;
	/**
	 * Boxed, so it can be null; nothing here checks that it refers to an existing group or that it
	 * differs from id.
	 */
	private Long parentId;
	/**
	 * Both thresholds are kept as text, not numbers, and nothing here checks that either parses or
	 * that the high one is above the low one.
	 */
	private String energyConsumptionHighThreshold;
	private String energyConsumptionLowThreshold;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getEnergyConsumptionHighThreshold() {
		return energyConsumptionHighThreshold;
	}

	public void setEnergyConsumptionHighThreshold(String energyConsumptionHighThreshold) {
		this.energyConsumptionHighThreshold = energyConsumptionHighThreshold;
	}

	public String getEnergyConsumptionLowThreshold() {
		return energyConsumptionLowThreshold;
	}

	public void setEnergyConsumptionLowThreshold(String energyConsumptionLowThreshold) {
		this.energyConsumptionLowThreshold = energyConsumptionLowThreshold;
	}
}
