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
		
		eventCatalogCategory.getEvent(2).setFgMask(true);
		eventCatalogCategory.getEvent(3).setFgMask(true);
		eventCatalogCategory.getEvent(4).setFgMask(true);
		eventCatalogCategory.getEvent(6).setFgMask(true);
		eventCatalogCategory.getEvent(13).setFgMask(true);
		eventCatalogCategory.getEvent(15).setFgMask(true);
		eventCatalogCategory.getEvent(17).setFgMask(true);
		eventCatalogCategory.getEvent(18).setFgMask(true);
		eventCatalogCategory.getEvent(23).setFgMask(true);
		eventCatalogCategory.getEvent(24).setFgMask(true);
		eventCatalogCategory.getEvent(27).setFgMask(true);
		eventCatalogCategory.getEvent(36).setFgMask(true);
		eventCatalogCategory.getEvent(37).setFgMask(true);
		eventCatalogCategory.getEvent(88).setFgMask(true);
		eventCatalogCategory.getEvent(86).setFgMask(true);
		eventCatalogCategory.getEvent(122).setFgMask(true);
		eventCatalogCategory.getEvent(143).setFgMask(true);
		eventCatalogCategory.getEvent(144).setFgMask(true);
		eventCatalogCategory.getEvent(102).setFgMask(true);
		eventCatalogCategory.getEvent(84).setFgMask(true);
		eventCatalogCategory.getEvent(94).setFgMask(true);
		eventCatalogCategory.getEvent(25).setFgMask(true);
		eventCatalogCategory.getEvent(182).setFgMask(true);
		eventCatalogCategory.getEvent(183).setFgMask(true);
		eventCatalogCategory.getEvent(82).setFgMask(true);
		eventCatalogCategory.getEvent(42).setFgMask(true);
		eventCatalogCategory.getEvent(108).setFgMask(true);
	}
}
