/*
 * One row of the specific-event choices in the filter data: an event id and localized name, with
 * flags for severity, event category and which kinds of event set contain the event. Rows are
 * built by EventLogsOperator.composeSpecificEventData and merged by generateAllEventList.
 */
package com.alroza.ppbe.center.web.model.eventLogs;

public class SpecificEventData {
	/**
	 * For a real event at most one of critical, warning and info is true, derived from its
	 * severity; the "all events" row has all three true.
	 */
	private boolean critical;
	private boolean warning;
	private boolean info;
	private boolean powerEvent;
	private boolean systemEvent;
	/**
	 * composeSpecificEventData sets exactly one of these five from the first set holding the
	 * event; generateAllEventList sets more when the same id appears in other sets.
	 */
	private boolean systemType;
	private boolean groupType;
	private boolean upsType;
	private boolean pduType;
	private boolean atsType;
	private String eventName;
	/**
	 * -1 marks the "all events" row, which is always at index 0 of the list.
	 */
	private int eventId;
	
	public boolean isCritical() {
		return critical;
	}
	public void setCritical(boolean critical) {
		this.critical = critical;
	}
	public boolean isWarning() {
		return warning;
	}
	public void setWarning(boolean warning) {
		this.warning = warning;
	}
	public boolean isInfo() {
		return info;
	}
	public void setInfo(boolean info) {
		this.info = info;
	}
	public boolean isPowerEvent() {
		return powerEvent;
	}
	public void setPowerEvent(boolean powerEvent) {
		this.powerEvent = powerEvent;
	}
	public boolean isSystemEvent() {
		return systemEvent;
	}
	public void setSystemEvent(boolean systemEvent) {
		this.systemEvent = systemEvent;
	}
	public boolean isSystemType() {
		return systemType;
	}
	public void setSystemType(boolean systemType) {
		this.systemType = systemType;
	}
	public boolean isGroupType() {
		return groupType;
	}
	public void setGroupType(boolean groupType) {
		this.groupType = groupType;
	}
	public boolean isUpsType() {
		return upsType;
	}
	public void setUpsType(boolean upsType) {
		this.upsType = upsType;
	}
	public boolean isPduType() {
		return pduType;
	}
	public void setPduType(boolean pduType) {
		this.pduType = pduType;
	}
	public boolean isAtsType() {
		return atsType;
	}
	public void setAtsType(boolean atsType) {
		this.atsType = atsType;
	}
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public int getEventId() {
		return eventId;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	
}
