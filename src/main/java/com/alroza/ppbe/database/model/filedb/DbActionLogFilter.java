/*
 * JPA entity that stores the event log page filter as plain columns: a time scope by date, hour,
 * minute and weekday; severity and type switches; a specific event id; notification source
 * switches; a search text; a page size; and a MIB type list. Every field except id has a getter
 * and a setter, and unknown JSON properties are ignored on input. Primitive fields read 0 or false
 * in a new object, not the -1 unset marker, so code that creates a filter must set those markers
 * itself.
 */
package com.alroza.ppbe.database.model.filedb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The filter of the event log page; one row.
 */
@XmlRootElement
@Entity(name = "DbActionLogFilter")
@Table(name = "DB_ACTION_LOG_FILTER")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbActionLogFilter {

	/**
	 * Assigned by the database identity column on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	// epoch ms, -1 when unset
	private long timeScopeStartDate;

	/**
	 * Paired with timeScopeStartDate; nothing in this class checks that the end is not before the
	 * start.
	 */
	private long timeScopeEndDate;

	// 0-23, -1 when unset
	private long timeScopeStartHour;

	/**
	 * Paired with timeScopeStartHour. It is kept as a long although hours fit in an int, so its
	 * accessors take and return long.
	 */
	private long timeScopeEndHour;

	// 0-59, -1 when unset
	private long timeScopeStartMin;

	/**
	 * Paired with timeScopeStartMin, with the same long type and no range check in this class.
	 */
	private long timeScopeEndMin;

	/**
	 * Seven independent weekday flags, Sunday through Saturday, each false in a new object. The
	 * class places no rule on how many are set.
	 */
	private boolean timeScopeSunday;

	private boolean timeScopeMonday;

	private boolean timeScopeTuesday;

	private boolean timeScopeWednesday;

	private boolean timeScopeThursday;

	private boolean timeScopeFriday;

	private boolean timeScopeSaturday;

	/**
	 * One switch per severity level. They are independent booleans, so any combination, including
	 * none, can be stored.
	 */
	private boolean severitySevere;

	private boolean severityWarning;

	private boolean severityInfo;

	/**
	 * typeSystem and typePower are stored apart from the notiType flags below.
	 */
	private boolean typeSystem;

	private boolean typePower;

	// -1 when unset
	private int severitySpecificEventId;

	/**
	 * One flag each for System, Group, Ups, Pdu and Ats, independent like the severity switches.
	 */
	private boolean notiTypeSystem;

	private boolean notiTypeGroup;

	private boolean notiTypeUps;

	private boolean notiTypePdu;

	private boolean notiTypeAts;

	/**
	 * Free search text that stays null until set, since nothing here gives it a default.
	 */
	private String searchString;

	/**
	 * Page size of the log table. It is 0 in a new object until set, and the class does not check
	 * its range.
	 */
	private int recordsPerPage;

	// JSON array of MIB type numbers, CollectionUtil.listToString
	private String mibTypeList;

	public long getTimeScopeStartDate() {
		return timeScopeStartDate;
	}

	/**
	 * No range check is made: any long, including negatives other than -1, is stored as given.
	 */
	public void setTimeScopeStartDate(long timeScopeStartDate) {
		this.timeScopeStartDate = timeScopeStartDate;
	}

	public long getTimeScopeEndDate() {
		return timeScopeEndDate;
	}

	public void setTimeScopeEndDate(long timeScopeEndDate) {
		this.timeScopeEndDate = timeScopeEndDate;
	}

	public long getTimeScopeStartHour() {
		return timeScopeStartHour;
	}

	public void setTimeScopeStartHour(long timeScopeStartHour) {
		this.timeScopeStartHour = timeScopeStartHour;
	}

	public long getTimeScopeEndHour() {
		return timeScopeEndHour;
	}

	public void setTimeScopeEndHour(long timeScopeEndHour) {
		this.timeScopeEndHour = timeScopeEndHour;
	}

	public long getTimeScopeStartMin() {
		return timeScopeStartMin;
	}

	public void setTimeScopeStartMin(long timeScopeStartMin) {
		this.timeScopeStartMin = timeScopeStartMin;
	}

	public long getTimeScopeEndMin() {
		return timeScopeEndMin;
	}

	public void setTimeScopeEndMin(long timeScopeEndMin) {
		this.timeScopeEndMin = timeScopeEndMin;
	}

	public boolean isTimeScopeSunday() {
		return timeScopeSunday;
	}

	public void setTimeScopeSunday(boolean timeScopeSunday) {
		this.timeScopeSunday = timeScopeSunday;
	}

	public boolean isTimeScopeMonday() {
		return timeScopeMonday;
	}

	public void setTimeScopeMonday(boolean timeScopeMonday) {
		this.timeScopeMonday = timeScopeMonday;
	}

	public boolean isTimeScopeTuesday() {
		return timeScopeTuesday;
	}

	public void setTimeScopeTuesday(boolean timeScopeTuesday) {
		this.timeScopeTuesday = timeScopeTuesday;
	}

	public boolean isTimeScopeWednesday() {
		return timeScopeWednesday;
	}

	public void setTimeScopeWednesday(boolean timeScopeWednesday) {
		this.timeScopeWednesday = timeScopeWednesday;
	}

	public boolean isTimeScopeThursday() {
		return timeScopeThursday;
	}

	public void setTimeScopeThursday(boolean timeScopeThursday) {
		this.timeScopeThursday = timeScopeThursday;
	}

	public boolean isTimeScopeFriday() {
		return timeScopeFriday;
	}

	public void setTimeScopeFriday(boolean timeScopeFriday) {
		this.timeScopeFriday = timeScopeFriday;
	}

	public boolean isTimeScopeSaturday() {
		return timeScopeSaturday;
	}

	public void setTimeScopeSaturday(boolean timeScopeSaturday) {
		this.timeScopeSaturday = timeScopeSaturday;
	}

	public boolean isSeveritySevere() {
		return severitySevere;
	}

	public void setSeveritySevere(boolean severitySevere) {
		this.severitySevere = severitySevere;
	}

	public boolean isSeverityWarning() {
		return severityWarning;
	}

	public void setSeverityWarning(boolean severityWarning) {
		this.severityWarning = severityWarning;
	}

	public boolean isSeverityInfo() {
		return severityInfo;
	}

	public void setSeverityInfo(boolean severityInfo) {
		this.severityInfo = severityInfo;
	}

	public boolean isTypeSystem() {
		return typeSystem;
	}

	public void setTypeSystem(boolean typeSystem) {
		this.typeSystem = typeSystem;
	}

	public boolean isTypePower() {
		return typePower;
	}

	public void setTypePower(boolean typePower) {
		this.typePower = typePower;
	}

	public int getSeveritySpecificEventId() {
		return severitySpecificEventId;
	}

	/**
	 * Stores the id as given; -1 marks that no specific event is chosen, and no other value is
	 * checked.
	 */
	public void setSeveritySpecificEventId(int severitySpecificEventId) {
		this.severitySpecificEventId = severitySpecificEventId;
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

	/**
	 * Returns the stored JSON text unchanged, so callers parse it back into numbers.
	 */
	public String getMibTypeList() {
		return mibTypeList;
	}

	public void setMibTypeList(String mibTypeList) {
		this.mibTypeList = mibTypeList;
	}
}
