/*
 * Plain bean for one system log row: the time in two text forms, a SystemLevel, and the summary,
 * event, description, target and message, all stored as set.
 */
package com.alroza.ppbe.center.web.model.systemLogs;

public class SystemLogsData {
	/**
	 * Both times are plain strings, so nothing here parses or orders them by time; each setter
	 * keeps whatever format it is given.
	 */
	private String time;
	private String time24H;
	/**
	 * The only field that is not a string; it reads null until set.
	 */
	private SystemLevel level;
	private String summary;
	private String event;
	private String description;
	private String target;
	private String message;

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

	public SystemLevel getLevel() {
		return level;
	}

	public void setLevel(SystemLevel level) {
		this.level = level;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
