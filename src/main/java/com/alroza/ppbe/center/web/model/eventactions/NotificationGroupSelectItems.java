/*
 * Mutable holder for notification select items: one combined entry plus five separate lists, one
 * per category the field names give. It has no logic of its own. Each setter stores the given
 * reference directly, with no copying or null checks. So a field stays null until it is set, and
 * later edits to a passed list show through the getter.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import java.util.List;

public class NotificationGroupSelectItems {
	/**
	 * A single entry rather than a list, unlike every other field in this class.
	 */
	private NotificationSelectItems completeSelectItems;
	/**
	 * Lists may be null or empty, and nothing here checks elements for duplicate event ids.
	 */
	private List<NotificationSelectItems> systemSelectItems;
	private List<NotificationSelectItems> upsSelectItems;
	private List<NotificationSelectItems> pduSelectItems;
	private List<NotificationSelectItems> atsSelectItems;
	/**
	 * Only the notification grouping has this list; the shutdown grouping has none.
	 */
	private List<NotificationSelectItems> groupSelectItems;

	public NotificationSelectItems getCompleteSelectItems() {
		return completeSelectItems;
	}

	public void setCompleteSelectItems(
			NotificationSelectItems completeSelectItems) {
		this.completeSelectItems = completeSelectItems;
	}

	public List<NotificationSelectItems> getSystemSelectItems() {
		return systemSelectItems;
	}

	public void setSystemSelectItems(
			List<NotificationSelectItems> systemSelectItems) {
		this.systemSelectItems = systemSelectItems;
	}

	public List<NotificationSelectItems> getUpsSelectItems() {
		return upsSelectItems;
	}

	public void setUpsSelectItems(List<NotificationSelectItems> upsSelectItems) {
		this.upsSelectItems = upsSelectItems;
	}

	public List<NotificationSelectItems> getPduSelectItems() {
		return pduSelectItems;
	}

	public void setPduSelectItems(List<NotificationSelectItems> pduSelectItems) {
		this.pduSelectItems = pduSelectItems;
	}

	public List<NotificationSelectItems> getAtsSelectItems() {
		return atsSelectItems;
	}

	public void setAtsSelectItems(List<NotificationSelectItems> atsSelectItems) {
		this.atsSelectItems = atsSelectItems;
	}

	public List<NotificationSelectItems> getGroupSelectItems() {
		return groupSelectItems;
	}

	public void setGroupSelectItems(
			List<NotificationSelectItems> groupSelectItems) {
		this.groupSelectItems = groupSelectItems;
	}

}
