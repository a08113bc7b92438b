/*
 * JAXB type Log, bound by field, with an int logId and the required strings time and event,
 * written in the order logId, time, event.
 */
package com.alroza.ppbe.center.core.xml.loglist.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Log", propOrder = { "logId", "time", "event" })
public class Log {

	protected int logId;
	// Time is kept as plain text; no format is checked here.
	@XmlElement(required = true)
	protected String time;
	@XmlElement(required = true)
	protected String event;

	public int getLogId() {
		return logId;
	}

	public void setLogId(int value) {
		this.logId = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String value) {
		this.time = value;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String value) {
		this.event = value;
	}

}
