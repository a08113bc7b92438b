package com.alroza.ppbe.core.event;

import java.util.Locale;

/**
 * The operation an operation-log entry is about.
 */
public class EventAction {

	private final EventType actionType;

	public EventAction(EventType actionType) {
		this.actionType = actionType;
	}

	public EventType getActionType() {
		return actionType;
	}

	/**
	 * @return the i18n key of the operation's name, e.g. "power_on_initiate__system_logs"
	 */
	public String getName() {
		return actionType.name().toLowerCase(Locale.ROOT) + "__system_logs";
	}
}
