/*
 * Keeps event flags in an EventCatalog in step with catalog changes: clearing enables every event,
 * while adding or restoring disables events 180 and 181 and hides 182 and 183, with adding first
 * enabling everything.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventAction2;
import com.alroza.ppbe.core.event.EventCatalog;

import java.util.Collection;

public class EventStateUpdater implements EventAction2 {
	private void acknowledgeAll(EventCatalog eventCatalog) {
		for(Event event : (Collection<Event>) (Collection) eventCatalog.getEvents())
			event.setEnabled(true);
	}

	@Override
	public void onEventsCleared(EventCatalog eventCatalog) {		
		acknowledgeAll(eventCatalog);	
	}

	@Override
	public void onEventAdded(EventCatalog eventCatalog) {
		updateEventState(eventCatalog, false);	
	}

	@Override
	public void onEventRestored(EventCatalog eventCatalog) {
		updateEventState(eventCatalog, true);	
	}

	/**
	 * Restores skip the enable-all pass, so events other than these four keep their current flags.
	 */
	private void updateEventState(EventCatalog eventCatalog, boolean restore) {
		if(!restore)
			acknowledgeAll(eventCatalog);
		
		eventCatalog.getEvent(180).setEnabled(false);
		eventCatalog.getEvent(181).setEnabled(false);
		
		eventCatalog.getEvent(182).setHidden(true);
		eventCatalog.getEvent(183).setHidden(true);
	}
}
