package com.alroza.ppbe.core.event;

/**
 * Base class of the event listeners that need nothing from it
 * (center.core.LegacyPduRefresher).
 */
public class EventListener3 {
}
