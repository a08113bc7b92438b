package com.alroza.ppbe.core.event;

/**
 * Sets the default flags of the events of a catalog; does nothing unless
 * the implementor overrides it.
 */
public interface EventCatalogConfigurator {

	default void applyDefault(EventCatalog catalog) {
	}
}
