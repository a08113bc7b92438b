/*
 * Wraps a DeviceEventSummary that starts as a new instance. setEvent replaces the reference
 * outright.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.DeviceEventSummary;

public class SystemEvent {
	private DeviceEventSummary stateEvents;
	
	public SystemEvent() {
		stateEvents = new DeviceEventSummary();
	}
	
	public DeviceEventSummary getEvent() {
		return stateEvents;
	}
	
	public void setEvent(DeviceEventSummary value) {
		this.stateEvents = value;
	}
}
