package com.alroza.ppbe.core.event;

import com.alroza.ppbe.database.model.filedb.DbAction;

/**
 * The events of one category with their stored actions.
 */
public class EventActionSet {

	private final EventCatalog events;
	private final EventActionStore actions;
	private final EventCategory2 category;

	public EventActionSet(EventCatalog events, EventActionStore actions, EventCategory2 category) {
		this.events = events;
		this.actions = actions;
		this.category = category;
	}

	public EventCatalog getEvents() {
		return events;
	}

	public EventActionStore getActions() {
		return actions;
	}

	/**
	 * @return the category; its ordinal is stored as DB_EVENT_LOG.DEVICETYPE
	 */
	public EventCategory2 getCategory() {
		return category;
	}

	/**
	 * @return true when the category supports at least one event, i.e. one of its actions is available
	 */
	public boolean isAvailable() {
		for (DbAction action : actions.getMap().values()) {
			if (action != null && action.isAvailable())
				return true;
		}
		return false;
	}
}
