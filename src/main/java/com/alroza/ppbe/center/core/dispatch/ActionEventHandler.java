/*
 * Sets enabled and hidden flags on events in an EventCatalog. enableAllEvents enables every listed
 * event. disableDefaults does the same first, while enableDefaults keeps the current flags, and
 * then both use applyEventDefaults to disable events 180 and 181 and hide 182 and 183.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventAction2;
import com.alroza.ppbe.core.event.EventCatalog;

public class ActionEventHandler implements EventAction2 {
	
	private void setAllEventsEnabled(EventCatalog eventCatalogs) {
		Event temp = null;
		for (Object o : eventCatalogs.getAllEvents()) {
			temp = (Event) o;
			temp.setEnabled(true);
		}
	}

	@Override
	public void enableAllEvents(EventCatalog eventCatalogs) {
		setAllEventsEnabled(eventCatalogs);
	}

	@Override
	public void disableDefaults(EventCatalog eventCatalogs) {
		boolean keepCurrent = false;
		applyEventDefaults(eventCatalogs, keepCurrent);
	}

	@Override
	public void enableDefaults(EventCatalog eventCatalogs) {
		boolean keepCurrent = true;
		applyEventDefaults(eventCatalogs, keepCurrent);
	}

	private void applyEventDefaults(EventCatalog eventCatalogs, boolean keepCurrent) {
		if (!keepCurrent) {
			setAllEventsEnabled(eventCatalogs);
		}
		// This runs after the optional reset, so these four fixed ids end with the same flags in
		// both modes.
		eventCatalogs.getEvent(180).setEnabled(false);
		eventCatalogs.getEvent(181).setEnabled(false);
		eventCatalogs.getEvent(182).setHidden(true);
		eventCatalogs.getEvent(183).setHidden(true);
	}
}
