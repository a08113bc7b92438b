package com.alroza.ppbe.core.event;

/**
 * The kind of an alarm: an event of the management itself or of the power.
 * The event log filters by it (system events, power events).
 */
public enum EventCategory {
	MANAGEMENT,
	POWER
}
