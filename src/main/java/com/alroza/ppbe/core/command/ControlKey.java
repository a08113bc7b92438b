package com.alroza.ppbe.core.command;

import com.alroza.ppbe.core.device.demand.CellKey;

/**
 * The control objects the commanders write (their OIDs are in MibTable): UPS off, on, reboot and
 * battery test; all outlets of an older PDU, of a daisy-chained PDU (row = chain role + 1) and of
 * an ATS; an ATS outlet; the preferred source of an ATS and of a daisy-chained ATS (row = role + 1).
 */
public enum ControlKey implements CellKey {
	UPS_OFF,
	UPS_ON,
	UPS_REBOOT,
	UPS_TEST,
	PDU_ALL_OUTLETS,
	CHAIN_ALL_OUTLETS,
	ATS_OUTLET,
	ATS_ALL_OUTLETS,
	ATS_PREFERRED_SOURCE,
	CHAIN_PREFERRED_SOURCE
}
