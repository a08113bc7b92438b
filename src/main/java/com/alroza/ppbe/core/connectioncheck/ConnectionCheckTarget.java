package com.alroza.ppbe.core.connectioncheck;

/**
 * The kind of peer a connection check is run against.
 */
public enum ConnectionCheckTarget {
	LOCAL,
	RMCARD
}
