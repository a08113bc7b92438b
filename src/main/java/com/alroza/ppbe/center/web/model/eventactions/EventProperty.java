package com.alroza.ppbe.center.web.model.eventactions;

public class EventProperty {
	// Longest delay, in seconds, a VMware shutdown step waits for (the largest delay the settings accept)
	public static Integer MAX_DELAY_TIME = 99999;
}
