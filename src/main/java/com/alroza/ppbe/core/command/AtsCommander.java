package com.alroza.ppbe.core.command;

import com.alroza.ppbe.core.device.snmp.ats.PreferredSource;
import com.alroza.ppbe.core.snmp.demand.DemandCallback;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.utility.Logger;

/**
 * ATS outlet and preferred-source commands over SNMP. The SNMP SET demands they need belong to
 * the SNMP demand framework; until it provides them every command is refused: it is logged and
 * ends in callback.onError(null).
 */
public class AtsCommander {

	private final DeviceSession session;
	private final DemandCallback callback;
	private final int outlet;

	public AtsCommander(DeviceSession session, DemandCallback callback, int outlet) {
		this.session = session;
		this.callback = callback;
		this.outlet = outlet;
	}

	private void refuse(String command) {
		Logger.println(4, "AtsCommander: " + command + " (outlet " + outlet + ") at "
				+ (session == null ? null : session.getAddress()) + " not sent, no SNMP SET demand for it");
		if (callback != null) {
			callback.onError(null);
		}
	}

	public void controlOutlet(PduCommander.OutletAction action) {
		refuse(String.valueOf(action));
	}

	public void controlOutletInChain(PduCommander.OutletAction action, int outlet, int role) {
		refuse(action + " role " + role);
	}

	public void setPreferredSource(PreferredSource source) {
		refuse("preferred source " + source);
	}

	public void setPreferredSourceInChain(PreferredSource source, int role) {
		refuse("preferred source " + source + " role " + role);
	}
}
