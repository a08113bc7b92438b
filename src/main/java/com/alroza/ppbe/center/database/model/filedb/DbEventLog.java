/*
 * Maps one row of DB_EVENT_LOG to a JPA entity, also usable as a JAXB root element. Each row
 * records an event id, a numeric deviceType, the device's name and address, and the event's values
 * packed into one string. The accessors store values as given, with no validation.
 */
package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

/**
 * One entry of the event log. deviceType is the ordinal of the event source,
 * variables the JSON list of the values put into the event description.
 */
@XmlRootElement
@Entity
@Table(name = "DB_EVENT_LOG")
public class DbEventLog {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private Date createDate;

	private int eventId;

	private int deviceType;

	private String deviceName;

	private String deviceIp;

	/**
	 * Kept as one text column that this class neither parses nor checks, so readers must
	 * deserialize it themselves and malformed text is stored unchanged.
	 */
	private String variables; // JSON String

	/**
	 * A boxed Integer, unlike the int fields, so it can hold null, which the primitives cannot
	 * represent.
	 */
	private Integer mibType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public String getVariables() {
		return variables;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}

	public Integer getMibType() {
		return mibType;
	}

	public void setMibType(Integer mibType) {
		this.mibType = mibType;
	}
}
