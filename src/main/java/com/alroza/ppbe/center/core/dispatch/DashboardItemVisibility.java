/*
 * Sets the enabled and hidden flags of events held in an EventCatalog. Resetting enables every
 * event in the catalog. Both apply methods disable five fixed event ids and hide five others. Only
 * applyDefaultStates enables every event first, so applyStates leaves all other events as earlier
 * calls left them.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.EventAction2;

import java.util.Collection;

public class DashboardItemVisibility implements EventAction2
{

    private void lockAllItems(final EventCatalog eventCatalog)
    {
        // Casts through the raw Collection type so the catalog's events can be iterated as Event.
        for (final Event event : (Collection<Event>) (Collection) eventCatalog.getEvents())
        {
            event.setEnabled(true);
        }
    }

    public void resetItems(final EventCatalog eventCatalog)
    {
        this.lockAllItems(eventCatalog);
    }

    public void applyDefaultStates(final EventCatalog eventCatalog)
    {
        this.applyItemStates(eventCatalog, false);
    }

    public void applyStates(final EventCatalog eventCatalog)
    {
        this.applyItemStates(eventCatalog, true);
    }

    private void applyItemStates(final EventCatalog eventCatalog, final boolean hideUncategorized)
    {
        // On the default path every event is re-enabled before the fixed changes, clearing earlier
        // disables; hidden flags are not reset by that step.
        if (!hideUncategorized)
        {
            this.lockAllItems(eventCatalog);
        }

        eventCatalog.getEvent(168).setEnabled(false);
        eventCatalog.getEvent(170).setEnabled(false);
        eventCatalog.getEvent(171).setEnabled(false);
        eventCatalog.getEvent(173).setEnabled(false);
        eventCatalog.getEvent(177).setEnabled(false);

        eventCatalog.getEvent(169).setHidden(true);
        eventCatalog.getEvent(172).setHidden(true);
        eventCatalog.getEvent(174).setHidden(true);
        eventCatalog.getEvent(175).setHidden(true);
        eventCatalog.getEvent(176).setHidden(true);
    }
}
