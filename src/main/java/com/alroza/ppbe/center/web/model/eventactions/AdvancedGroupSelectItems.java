/*
 * Gathers AdvancedSelectItems for select controls: one completeSelectItems entry plus one list per
 * source, namely system, UPS, PDU, ATS and group, each with plain accessors.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import java.util.List;

public class AdvancedGroupSelectItems {
	/**
	 * A single object, unlike the five lists below.
	 */
	private AdvancedSelectItems completeSelectItems;
	/**
	 * None of the lists has an initializer, so each is null until set, and the getter returns the
	 * stored list itself, so callers must check for null before iterating.
	 */
	private List<AdvancedSelectItems> systemSelectItems;
	private List<AdvancedSelectItems> upsSelectItems;
	private List<AdvancedSelectItems> pduSelectItems;
	private List<AdvancedSelectItems> atsSelectItems;
	private List<AdvancedSelectItems> groupSelectItems;

	public AdvancedSelectItems getCompleteSelectItems() {
		return completeSelectItems;
	}

	public void setCompleteSelectItems(AdvancedSelectItems completeSelectItems) {
		this.completeSelectItems = completeSelectItems;
	}

	public List<AdvancedSelectItems> getSystemSelectItems() {
		return systemSelectItems;
	}

	public void setSystemSelectItems(List<AdvancedSelectItems> systemSelectItems) {
		this.systemSelectItems = systemSelectItems;
	}

	public List<AdvancedSelectItems> getUpsSelectItems() {
		return upsSelectItems;
	}

	public void setUpsSelectItems(List<AdvancedSelectItems> upsSelectItems) {
		this.upsSelectItems = upsSelectItems;
	}

	public List<AdvancedSelectItems> getPduSelectItems() {
		return pduSelectItems;
	}

	public void setPduSelectItems(List<AdvancedSelectItems> pduSelectItems) {
		this.pduSelectItems = pduSelectItems;
	}

	public List<AdvancedSelectItems> getAtsSelectItems() {
		return atsSelectItems;
	}

	public void setAtsSelectItems(List<AdvancedSelectItems> atsSelectItems) {
		this.atsSelectItems = atsSelectItems;
	}

	public List<AdvancedSelectItems> getGroupSelectItems() {
		return groupSelectItems;
	}

	public void setGroupSelectItems(List<AdvancedSelectItems> groupSelectItems) {
		this.groupSelectItems = groupSelectItems;
	}
}
