/*
 * Groups EventActionData lists by source, namely system, ATS, PDU, UPS and group, with one list
 * field per source and plain accessors.
 */
package com.alroza.ppbe.center.web.model.eventactions;

import java.util.List;

public class EventActionGroupData {
	/**
	 * None of the five lists has an initializer, so each is null until set, and the getters return
	 * the stored list itself, not a copy.
	 */
	private List<EventActionData> systemEventActionData;
	private List<EventActionData> atsEventActionData;
	private List<EventActionData> pduEventActionData;
	private List<EventActionData> upsEventActionData;
	private List<EventActionData> groupEventActionData;

	public List<EventActionData> getSystemEventActionData() {
		return systemEventActionData;
	}

	public void setSystemEventActionData(List<EventActionData> systemEventActionData) {
		this.systemEventActionData = systemEventActionData;
	}

	public List<EventActionData> getAtsEventActionData() {
		return atsEventActionData;
	}

	public void setAtsEventActionData(List<EventActionData> atsEventActionData) {
		this.atsEventActionData = atsEventActionData;
	}

	public List<EventActionData> getPduEventActionData() {
		return pduEventActionData;
	}

	public void setPduEventActionData(List<EventActionData> pduEventActionData) {
		this.pduEventActionData = pduEventActionData;
	}

	public List<EventActionData> getUpsEventActionData() {
		return upsEventActionData;
	}

	public void setUpsEventActionData(List<EventActionData> upsEventActionData) {
		this.upsEventActionData = upsEventActionData;
	}

	public List<EventActionData> getGroupEventActionData() {
		return groupEventActionData;
	}

	public void setGroupEventActionData(List<EventActionData> groupEventActionData) {
		this.groupEventActionData = groupEventActionData;
	}
}
