package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.team.i18nMessages;

import java.util.List;

/**
 * Starts operations in the operation log and tells which outcomes a
 * started operation waits for; the outcomes go to its EventDispatcher.
 */
public class EventFilter {

	private final EventDispatcher dispatcher;

	/**
	 * @param dispatcher the dispatcher the outcomes of the published tasks go to
	 */
	public EventFilter(EventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * Logs the task as in process; its result is logged once the outcomes of
	 * its sub-tasks (of the task itself when there are none) have come.
	 *
	 * @param messages the language of the caller; the log stores i18n keys, not texts
	 * @param comment not logged
	 * @param subTasks the sub-tasks, may be null or empty
	 */
	public void publish(i18nMessages messages, String comment, SystemEvent2 task, List<SystemEvent2> subTasks) {
		dispatcher.open(task, subTasks);
	}

	/**
	 * @return true when a published task waits for this outcome
	 */
	public boolean accepts(SystemEvent2 event) {
		return dispatcher.isAwaited(event);
	}
}
