package com.alroza.ppbe.core.device.snmp.ats;

/**
 * The input an ATS prefers.
 */
public enum PreferredSource {
	NONE,
	SOURCE_A,
	SOURCE_B
}
