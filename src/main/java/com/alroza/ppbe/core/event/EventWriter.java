package com.alroza.ppbe.core.event;

import java.util.ArrayList;

/**
 * Copies logged events to the operating system's event log. This one, for
 * systems without such a log, does nothing.
 */
public class EventWriter {

	/**
	 * @param eventId the event id
	 * @param name the name of the device or group, "" for the system
	 * @param type the category ordinal (EventCategory2) the event was logged with
	 * @param ip the address of the device, "" for groups and the system
	 * @param variables the event parameters, may be null
	 */
	public void syncEvent(int eventId, String name, int type, String ip, ArrayList<String> variables) {
	}
}
