/*
 * Holds one event log line for display: two time texts, an EventLevel and a description, each with
 * plain accessors.
 */
package com.alroza.ppbe.center.web.model.eventLogs;

public class EventLogsData {
	private String time;
	/**
	 * Kept beside time as a second text form; the class does not derive one from the other.
	 */
	private String time24H;
	private EventLevel level;
	private String description;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime24H() {
		return time24H;
	}

	public void setTime24H(String time24H) {
		this.time24H = time24H;
	}

	public EventLevel getLevel() {
		return level;
	}

	public void setLevel(EventLevel level) {
		this.level = level;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
