/*
 * Applies a standby profile to an event catalog: a fixed list of event types, looked up by type
 * key, is disabled and another list is hidden. applyWithReset first enables every event so that
 * only this profile's disables remain, while applyWithoutReset layers them over the catalog's
 * current state.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.core.event.EventAction2;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.Event;

import java.util.Collection;

public class StandbyHandler implements EventAction2{

	/**
	 * Unchecked double cast, so any non-Event element would throw ClassCastException here. Only
	 * the enabled flag is touched, so hidden events remain hidden.
	 */
	private void enableAllItems(EventCatalog catMgr) {
		// Enable all items
		for (Event e : (Collection<Event>) (Collection) catMgr.getEvents())
			e.setEnabled( true);
	}

	
	/**
	 * Clears disabling left by any earlier profile but not hiding, since setHidden is never reset
	 * in this class.
	 */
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
	
	private void applyFlags(EventCatalog catMgr, boolean onlyAddition) {
		// Enable all items
		if (!onlyAddition)
			enableAllItems(catMgr);
		
		// Event types looked up by their type key
		catMgr.getEvent(26).setEnabled(false);
		catMgr.getEvent(87).setEnabled(false);
		catMgr.getEvent(57).setEnabled(false);
		catMgr.getEvent(59).setEnabled(false);
		catMgr.getEvent(61).setEnabled(false);
		catMgr.getEvent(34).setEnabled(false);
		catMgr.getEvent(89).setEnabled(false);
		catMgr.getEvent(25).setEnabled(false);
		catMgr.getEvent(45).setEnabled(false);
		catMgr.getEvent(47).setEnabled(false);
		catMgr.getEvent(49).setEnabled(false);
		catMgr.getEvent(95).setEnabled(false);
		catMgr.getEvent(180).setEnabled(false);
		catMgr.getEvent(181).setEnabled(false);
		catMgr.getEvent(191).setEnabled(false);
		catMgr.getEvent(193).setEnabled(false);
		catMgr.getEvent(195).setEnabled(false);
		catMgr.getEvent(41).setEnabled(false);
		catMgr.getEvent(88).setHidden(true);
		catMgr.getEvent(27).setHidden(true);
		catMgr.getEvent(58).setHidden(true);
		catMgr.getEvent(60).setHidden(true);
		catMgr.getEvent(62).setHidden(true);
		catMgr.getEvent(90).setHidden(true);
		catMgr.getEvent(46).setHidden(true);
		catMgr.getEvent(48).setHidden(true);
		catMgr.getEvent(50).setHidden(true);
		catMgr.getEvent(96).setHidden(true);
		catMgr.getEvent(182).setHidden(true);
		catMgr.getEvent(183).setHidden(true);
		catMgr.getEvent(197).setHidden(true);
		catMgr.getEvent(198).setHidden(true);
		catMgr.getEvent(199).setHidden(true);
		catMgr.getEvent(200).setHidden(true);
		catMgr.getEvent(192).setHidden(true);
		catMgr.getEvent(194).setHidden(true);
		catMgr.getEvent(196).setHidden(true);
	}


}
