package com.alroza.ppbe.core.explore;

/**
 * Kind of a device found by discovery.
 */
public enum DeviceKind {
	AGENT,
	PMU,
	APC_POWERNET,
	EATON_XUPS,
	CLIENT,
	PDU,
	ATS
}
