/*
 * Mutable holder for shutdown select items: one combined entry plus four per-category lists,
 * matching the notification grouping except for its group list. Setters store the given references
 * directly, so fields stay null until set. Edits to a passed list are visible through the getters.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import java.util.List;

public class ShutdownGroupSelectItems {
	/**
	 * A single entry, not a list, unlike the other fields.
	 */
	private ShutdownSelectItems completeSelectItems;
	/**
	 * Lists may be null or empty, and nothing here checks either case.
	 */
	private List<ShutdownSelectItems> systemSelectItems;
	private List<ShutdownSelectItems> upsSelectItems;
	private List<ShutdownSelectItems> pduSelectItems;
	private List<ShutdownSelectItems> atsSelectItems;

	public ShutdownSelectItems getCompleteSelectItems() {
		return completeSelectItems;
	}

	public void setCompleteSelectItems(ShutdownSelectItems completeSelectItems) {
		this.completeSelectItems = completeSelectItems;
	}

	public List<ShutdownSelectItems> getSystemSelectItems() {
		return systemSelectItems;
	}

	public void setSystemSelectItems(List<ShutdownSelectItems> systemSelectItems) {
		this.systemSelectItems = systemSelectItems;
	}

	public List<ShutdownSelectItems> getUpsSelectItems() {
		return upsSelectItems;
	}

	public void setUpsSelectItems(List<ShutdownSelectItems> upsSelectItems) {
		this.upsSelectItems = upsSelectItems;
	}

	public List<ShutdownSelectItems> getPduSelectItems() {
		return pduSelectItems;
	}

	public void setPduSelectItems(List<ShutdownSelectItems> pduSelectItems) {
		this.pduSelectItems = pduSelectItems;
	}

	public List<ShutdownSelectItems> getAtsSelectItems() {
		return atsSelectItems;
	}

	public void setAtsSelectItems(List<ShutdownSelectItems> atsSelectItems) {
		this.atsSelectItems = atsSelectItems;
	}

}
