package com.alroza.ppbe.core.explore;

/**
 * State of a device discovery.
 */
public enum ExplorerState {
	NONE,
	PROCESS,
	FINISH
}
