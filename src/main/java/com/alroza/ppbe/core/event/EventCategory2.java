package com.alroza.ppbe.core.event;

/**
 * The five event categories, each with its own catalog and stored actions.
 * <p>
 * The ordinal is stored: DB_ACTION.CATEGORY and DB_EVENT_LOG.DEVICETYPE.
 * Keep the order.
 */
public enum EventCategory2 {
	SYSTEM,
	UPS,
	PDU,
	ATS,
	GROUP
}
