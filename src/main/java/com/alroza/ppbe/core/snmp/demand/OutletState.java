package com.alroza.ppbe.core.snmp.demand;

/**
 * The state of a PDU outlet; the ordinal is the CPS-MIB ePDUOutletStatusOutletState code (on(1), off(2)).
 */
public enum OutletState {
	UNKNOWN,
	ON,
	OFF
}
