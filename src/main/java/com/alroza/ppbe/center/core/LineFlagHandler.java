/*
 * Sets the per-event enabled and hidden flags of an event catalog. applyDefault first enables
 * every event, then disables one fixed list of event ids and hides another. applyEndUser runs the
 * same disable and hide steps without enabling first, so events outside the lists keep whatever
 * enabled state they already had. enableAll only switches every event on and leaves hidden flags
 * untouched.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.event.EventCatalogConfigurator;

import java.util.Collection;

/*
 * sets up the line flags of an event catalog
 */
class LineFlagHandler implements EventCatalogConfigurator {
	
	private void enableAllLines(EventCatalog eventCatalogCategory) {
		// The cast through the raw Collection retypes whatever getEvents returns. It is unchecked,
		// so an element that is not an Event fails with ClassCastException inside the loop.
		for(Event event : (Collection<Event>) (Collection) eventCatalogCategory.getEvents()) {
			event.setEnabled(true);			
		}
	}
	
	public void enableAll(EventCatalog eventCatalogCategory) {
		enableAllLines(eventCatalogCategory);
	}

	@Override
	public void applyDefault(EventCatalog eventCatalogCategory) {
		applyFlagSettings(eventCatalogCategory, false);
	}
	
	public void applyEndUser(EventCatalog eventCatalogCategory) {
		applyFlagSettings(eventCatalogCategory, true);
	}
		
	private void applyFlagSettings(EventCatalog eventCatalogCategory, boolean flag) {
		// A flag of true is the end-user path, which skips the blanket enable. The disables below
		// run after the enable, so they are not undone by it.
		if(!flag)
			enableAllLines(eventCatalogCategory);
		
		//non-controllable lines are switched off
		eventCatalogCategory.getEvent(5).setEnabled(false);
		eventCatalogCategory.getEvent(11).setEnabled(false);
		eventCatalogCategory.getEvent(12).setEnabled(false);
		eventCatalogCategory.getEvent(14).setEnabled(false);
		eventCatalogCategory.getEvent(16).setEnabled(false);
		eventCatalogCategory.getEvent(26).setEnabled(false);
		eventCatalogCategory.getEvent(35).setEnabled(false);
		eventCatalogCategory.getEvent(87).setEnabled(false);
		eventCatalogCategory.getEvent(80).setEnabled(false);
		eventCatalogCategory.getEvent(85).setEnabled(false);
		eventCatalogCategory.getEvent(121).setEnabled(false);
		eventCatalogCategory.getEvent(101).setEnabled(false);
		eventCatalogCategory.getEvent(83).setEnabled(false);
		eventCatalogCategory.getEvent(93).setEnabled(false);
		eventCatalogCategory.getEvent(34).setEnabled(false);
		eventCatalogCategory.getEvent(180).setEnabled(false);
		eventCatalogCategory.getEvent(181).setEnabled(false);
		eventCatalogCategory.getEvent(41).setEnabled(false);
		eventCatalogCategory.getEvent(44).setEnabled(false);
		
		// The hidden list shares no id with the disabled list. Events hidden here are not disabled
		// by this method, so on the default path they stay enabled.
		eventCatalogCategory.getEvent(2).setHidden(true);
		eventCatalogCategory.getEvent(3).setHidden(true);
		eventCatalogCategory.getEvent(4).setHidden(true);
		eventCatalogCategory.getEvent(6).setHidden(true);
		eventCatalogCategory.getEvent(13).setHidden(true);
		eventCatalogCategory.getEvent(15).setHidden(true);
		eventCatalogCategory.getEvent(17).setHidden(true);
		eventCatalogCategory.getEvent(18).setHidden(true);
		eventCatalogCategory.getEvent(23).setHidden(true);
		eventCatalogCategory.getEvent(24).setHidden(true);
		eventCatalogCategory.getEvent(27).setHidden(true);
		eventCatalogCategory.getEvent(36).setHidden(true);
		eventCatalogCategory.getEvent(37).setHidden(true);
		eventCatalogCategory.getEvent(88).setHidden(true);
		eventCatalogCategory.getEvent(86).setHidden(true);
		eventCatalogCategory.getEvent(122).setHidden(true);
		eventCatalogCategory.getEvent(143).setHidden(true);
		eventCatalogCategory.getEvent(144).setHidden(true);
		eventCatalogCategory.getEvent(102).setHidden(true);
		eventCatalogCategory.getEvent(84).setHidden(true);
		eventCatalogCategory.getEvent(94).setHidden(true);
		eventCatalogCategory.getEvent(25).setHidden(true);
		eventCatalogCategory.getEvent(182).setHidden(true);
		eventCatalogCategory.getEvent(183).setHidden(true);
		eventCatalogCategory.getEvent(82).setHidden(true);
		eventCatalogCategory.getEvent(42).setHidden(true);
		eventCatalogCategory.getEvent(108).setHidden(true);
	}
}
