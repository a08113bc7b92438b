/*
 * Applies an offline profile to an event catalog by disabling one fixed set of event types and
 * hiding another, each looked up by type key. The two public apply methods differ only in whether
 * every event is first re-enabled, while resetItems just re-enables all events and leaves hidden
 * flags as they are.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.core.event.EventAction2;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.Event;

import java.util.Collection;

public class OfflineHandler implements EventAction2 {

	/**
	 * The double cast treats the catalog's collection as events without a compile-time check, so
	 * an element of another type would throw ClassCastException in the loop.
	 */
	private void enableAllItems(EventCatalog catMgr) {
		// Enable all items
		for (Event e : (Collection<Event>) (Collection) catMgr.getEvents())
			e.setEnabled( true);
	}
	
	public void resetItems(EventCatalog catMgr) {
		// Enable all items
		enableAllItems(catMgr);
	}
	
	public void applyWithReset(EventCatalog catMgr) {
		applyFlags(catMgr, false);
	}
	
	public void applyWithoutReset(EventCatalog catMgr) {
		applyFlags(catMgr, true);
	}
	
	/**
	 * With onlyAddition false, as from applyWithReset, every event is enabled first, so the result
	 * is exactly this profile; with true, anything already disabled stays disabled.
	 */
	private void applyFlags(EventCatalog catMgr, boolean onlyAddition) {
		// Enable all items
		if (!onlyAddition)
			enableAllItems(catMgr);
		
			// Event types looked up by their type key
			catMgr.getEvent(87).setEnabled(false);
			catMgr.getEvent(2).setEnabled(false);
			catMgr.getEvent(3).setEnabled(false);
			catMgr.getEvent(23).setEnabled(false);
			catMgr.getEvent(5).setEnabled(false);
			catMgr.getEvent(32).setEnabled(false);
			catMgr.getEvent(80).setEnabled(false);
			catMgr.getEvent(34).setEnabled(false);
			catMgr.getEvent(81).setEnabled(false);
			catMgr.getEvent(41).setEnabled(false);
			catMgr.getEvent(42).setHidden(true);
			catMgr.getEvent(88).setHidden(true);
			catMgr.getEvent(4).setHidden(true);
			catMgr.getEvent(24).setHidden(true);
			catMgr.getEvent(6).setHidden(true);
			catMgr.getEvent(33).setHidden(true);
			catMgr.getEvent(82).setHidden(true);
			catMgr.getEvent(105).setHidden(true);
			catMgr.getEvent(104).setHidden(true);
			catMgr.getEvent(179).setHidden(true);
			catMgr.getEvent(178).setHidden(true);
			catMgr.getEvent(107).setHidden(true);
			catMgr.getEvent(106).setHidden(true);
			catMgr.getEvent(108).setHidden(true);
			catMgr.getEvent(180).setEnabled(false);
			catMgr.getEvent(181).setEnabled(false);
			catMgr.getEvent(182).setHidden(true);
			catMgr.getEvent(183).setHidden(true);
	}
}
