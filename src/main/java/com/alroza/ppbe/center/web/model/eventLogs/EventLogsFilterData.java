/*
 * Holds one event log query as flat fields: day, hour and minute bounds, a flag per weekday,
 * level, event category and notification source type, plus an event id, search text, page size and
 * two lists. It has no logic, and each getter returns what its setter stored.
 */
package com.alroza.ppbe.center.web.model.eventLogs;

import java.util.List;

public class EventLogsFilterData {
	/**
	 * All six bounds are primitive longs, so any bound left unset reads as 0; nothing here checks
	 * that a start comes before its end or that hours and minutes are in range.
	 */
	private long startDay;
	private long endDay;
	private long startHour;
	private long endHour;
	private long startMin;
	private long endMin;
	/**
	 * Seven independent weekday flags, each false by default; the class does not treat all false
	 * as a special case.
	 */
	private boolean sun;
	private boolean mon;
	private boolean tue;
	private boolean wed;
	private boolean thu;
	private boolean fri;
	private boolean sat;
	/**
	 * Level flags, like the category and source type flags below, are primitive booleans that stay
	 * false when not set.
	 */
	private boolean critical;
	private boolean warning;
	private boolean info;
	private boolean systemEvent;
	private boolean powerEvent;
	private boolean notiTypeSystem;
	private boolean notiTypeGroup;
	private boolean notiTypeUps;
	private boolean notiTypePdu;
	private boolean notiTypeAts;
	/**
	 * Primitive int, so an absent event id is 0.
	 */
	private int eventId;
	/**
	 * Null when not set; no trimming or case rule is applied here.
	 */
	private String searchString;
	/**
	 * Also 0 when unset; no lower or upper bound is enforced on the page size.
	 */
	private int recordsPerPage;
	/**
	 * Neither list has an initializer, so both are null until a setter runs, and the getters
	 * return the stored list itself, not a copy.
	 */
	private List<SpecificEventData> specificEvents;
	private List<Integer> mibTypeList;

	public long getStartDay() {
		return startDay;
	}

	public void setStartDay(long startDay) {
		this.startDay = startDay;
	}

	public long getEndDay() {
		return endDay;
	}

	public void setEndDay(long endDay) {
		this.endDay = endDay;
	}

	public long getStartHour() {
		return startHour;
	}

	public void setStartHour(long startHour) {
		this.startHour = startHour;
	}

	public long getEndHour() {
		return endHour;
	}

	public void setEndHour(long endHour) {
		this.endHour = endHour;
	}

	public long getStartMin() {
		return startMin;
	}

	public void setStartMin(long startMin) {
		this.startMin = startMin;
	}

	public long getEndMin() {
		return endMin;
	}

	public void setEndMin(long endMin) {
		this.endMin = endMin;
	}

	public boolean isSun() {
		return sun;
	}

	public void setSun(boolean sun) {
		this.sun = sun;
	}

	public boolean isMon() {
		return mon;
	}

	public void setMon(boolean mon) {
		this.mon = mon;
	}

	public boolean isTue() {
		return tue;
	}

	public void setTue(boolean tue) {
		this.tue = tue;
	}

	public boolean isWed() {
		return wed;
	}

	public void setWed(boolean wed) {
		this.wed = wed;
	}

	public boolean isThu() {
		return thu;
	}

	public void setThu(boolean thu) {
		this.thu = thu;
	}

	public boolean isFri() {
		return fri;
	}

	public void setFri(boolean fri) {
		this.fri = fri;
	}

	public boolean isSat() {
		return sat;
	}

	public void setSat(boolean sat) {
		this.sat = sat;
	}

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

	public boolean isSystemEvent() {
		return systemEvent;
	}

	public void setSystemEvent(boolean systemEvent) {
		this.systemEvent = systemEvent;
	}

	public boolean isPowerEvent() {
		return powerEvent;
	}

	public void setPowerEvent(boolean powerEvent) {
		this.powerEvent = powerEvent;
	}

	public boolean isNotiTypeSystem() {
		return notiTypeSystem;
	}

	public void setNotiTypeSystem(boolean notiTypeSystem) {
		this.notiTypeSystem = notiTypeSystem;
	}

	public boolean isNotiTypeGroup() {
		return notiTypeGroup;
	}

	public void setNotiTypeGroup(boolean notiTypeGroup) {
		this.notiTypeGroup = notiTypeGroup;
	}

	public boolean isNotiTypeUps() {
		return notiTypeUps;
	}

	public void setNotiTypeUps(boolean notiTypeUps) {
		this.notiTypeUps = notiTypeUps;
	}

	public boolean isNotiTypePdu() {
		return notiTypePdu;
	}

	public void setNotiTypePdu(boolean notiTypePdu) {
		this.notiTypePdu = notiTypePdu;
	}

	public boolean isNotiTypeAts() {
		return notiTypeAts;
	}

	public void setNotiTypeAts(boolean notiTypeAts) {
		this.notiTypeAts = notiTypeAts;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public int getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(int recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public List<SpecificEventData> getSpecificEvents() {
		return specificEvents;
	}

	public void setSpecificEvents(List<SpecificEventData> specificEvents) {
		this.specificEvents = specificEvents;
	}

	public List<Integer> getMibTypeList() {
		return mibTypeList;
	}

	public void setMibTypeList(List<Integer> mibTypeList) {
		this.mibTypeList = mibTypeList;
	}
}
