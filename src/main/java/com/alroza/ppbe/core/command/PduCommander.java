package com.alroza.ppbe.core.command;

import com.alroza.ppbe.core.snmp.demand.DemandCallback;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.utility.Logger;

/**
 * PDU outlet commands over SNMP. The SNMP SET demands they need belong to the SNMP demand
 * framework; until it provides them every command is refused: it is logged and ends in
 * callback.onError(null).
 */
public class PduCommander {

	public enum OutletAction {
		ON,
		OFF,
		REBOOT,
		DELAY_ON,
		DELAY_OFF,
		DELAY_REBOOT,
		SHOW_OUTLET_LED
	}

	public void controlOutlet(DemandType setting, DeviceSession session, int outlet, OutletAction action, DemandCallback callback) {
		controlOutletInChain(setting, session, outlet, action, callback, 0);
	}

	public void controlOutletInChain(DemandType setting, DeviceSession session, int outlet, OutletAction action,
			DemandCallback callback, int role) {
		Logger.println(4, "PduCommander: " + action + " of outlet " + outlet + " (role " + role + ") at "
				+ (session == null ? null : session.getAddress()) + " not sent, no SNMP SET demand for it");
		if (callback != null) {
			callback.onError(null);
		}
	}
}
