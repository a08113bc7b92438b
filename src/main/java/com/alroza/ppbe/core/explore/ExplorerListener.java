package com.alroza.ppbe.core.explore;

/**
 * Listener registered with a device explorer.
 */
public interface ExplorerListener {
}
