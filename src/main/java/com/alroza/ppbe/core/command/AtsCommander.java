package com.alroza.ppbe.core.command;

import com.alroza.ppbe.core.device.snmp.ats.PreferredSource;
import com.alroza.ppbe.core.snmp.demand.DemandCallback;
import com.alroza.ppbe.core.team.DeviceSession;

/**
 * ATS outlet and preferred-source commands over SNMP, each one SET (ControlDemand): CPS-MIB
 * atsOutletCtrlCommand at the outlet's row (atsOutletDevCommand for outlet -1, every outlet) and
 * atsConfigPreferredSource sourceA(1)/sourceB(2)/none(3); a daisy-chained ATS uses the ePDU2
 * outlet control of PduCommander and ePDU2SourceConfigPreferredSource at role + 1.
 */
public class AtsCommander {

	/** atsOutletCtrlCommand: immediateOn(2) .. delayedReboot(7) */
	private static final Integer[] OUTLET_CODES = { 2, 3, 4, 5, 6, 7, null };
	private static final Integer[] SOURCE_CODES = { 3, 1, 2 };

	private final DeviceSession session;
	private final DemandCallback callback;
	private final int outlet;

	public AtsCommander(DeviceSession session, DemandCallback callback, int outlet) {
		this.session = session;
		this.callback = callback;
		this.outlet = outlet;
	}

	private String address() {
		return session == null ? null : session.getAddress();
	}

	public void controlOutlet(PduCommander.OutletAction action) {
		if (outlet == -1) {
			ControlDemand.send(address(), null, ControlKey.ATS_ALL_OUTLETS, null, PduCommander.ALL_OUTLET_CODES[action.ordinal()], callback);
		} else {
			ControlDemand.send(address(), null, ControlKey.ATS_OUTLET, outlet, OUTLET_CODES[action.ordinal()], callback);
		}
	}

	public void controlOutletInChain(PduCommander.OutletAction action, int outlet, int role) {
		PduCommander.controlOutletInChain(null, address(), outlet, action, callback, role);
	}

	public void setPreferredSource(PreferredSource source) {
		ControlDemand.send(address(), null, ControlKey.ATS_PREFERRED_SOURCE, null, SOURCE_CODES[source.ordinal()], callback);
	}

	public void setPreferredSourceInChain(PreferredSource source, int role) {
		ControlDemand.send(address(), null, ControlKey.CHAIN_PREFERRED_SOURCE, role + 1, SOURCE_CODES[source.ordinal()], callback);
	}
}
