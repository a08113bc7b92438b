package com.alroza.ppbe.core.explore;

/**
 * Group of discovery targets: CPS, the ppbe devices (agents, clients, cards) probed over UDP 3052.
 */
public enum ExploreAttribute {
	CPS
}
