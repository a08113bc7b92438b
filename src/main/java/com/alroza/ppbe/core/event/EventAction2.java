package com.alroza.ppbe.core.event;

/**
 * Sets the flags of the events of a catalog. Every method does nothing
 * unless an implementor overrides it; implementors override different ones.
 */
public interface EventAction2 {

	default void enableAllEvents(EventCatalog catalog) {
	}

	default void disableDefaults(EventCatalog catalog) {
	}

	default void enableDefaults(EventCatalog catalog) {
	}

	default void onEventsCleared(EventCatalog catalog) {
	}

	default void onEventAdded(EventCatalog catalog) {
	}

	default void onEventRestored(EventCatalog catalog) {
	}
}
