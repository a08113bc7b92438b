/*
 * Describes the action set up for one event: its id, level and name, the shutdown and notification
 * delays, and the command to run with its delay and duration. Fields are set and read through
 * plain accessors with no checks.
 */
package com.alroza.ppbe.center.web.model.eventactions;

public class EventActionData {
	private int eventId;
	private EventLevel level;
	private String name;
	/**
	 * The delays and the duration are primitive ints with no unit or range stated here, and each
	 * is 0 until set.
	 */
	private int shutdownDelay;
	private int notificationSendDelay;
	private int notificationReSendDelay;
	private int commandExeDuration;
	private int commandExeDelay;
	/**
	 * Boxed, unlike the int fields, so it can be null as well as true or false, and a caller that
	 * unboxes it must handle null.
	 */
	private Boolean commandInvoke;
	/**
	 * Stored as given; nothing here checks that the file exists or that commandInvoke is set.
	 */
	private String commandFileName;

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public EventLevel getLevel() {
		return level;
	}

	public void setLevel(EventLevel level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getShutdownDelay() {
		return shutdownDelay;
	}

	public void setShutdownDelay(int shutdownDelay) {
		this.shutdownDelay = shutdownDelay;
	}

	public int getNotificationSendDelay() {
		return notificationSendDelay;
	}

	public void setNotificationSendDelay(int notificationSendDelay) {
		this.notificationSendDelay = notificationSendDelay;
	}

	public int getNotificationReSendDelay() {
		return notificationReSendDelay;
	}

	public void setNotificationReSendDelay(int notificationReSendDelay) {
		this.notificationReSendDelay = notificationReSendDelay;
	}

	public int getCommandExeDuration() {
		return commandExeDuration;
	}

	public void setCommandExeDuration(int commandExeDuration) {
		this.commandExeDuration = commandExeDuration;
	}

	public int getCommandExeDelay() {
		return commandExeDelay;
	}

	public void setCommandExeDelay(int commandExeDelay) {
		this.commandExeDelay = commandExeDelay;
	}

	public Boolean getCommandInvoke() {
		return commandInvoke;
	}

	public void setCommandInvoke(Boolean commandInvoke) {
		this.commandInvoke = commandInvoke;
	}

	public String getCommandFileName() {
		return commandFileName;
	}

	public void setCommandFileName(String commandFileName) {
		this.commandFileName = commandFileName;
	}
}
