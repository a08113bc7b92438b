package com.alroza.ppbe.core.demand.snmp;

import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.SnmpService;
import com.alroza.utility.Logger;

import java.util.List;

/**
 * The SNMPv3 users the engine knows (USM): replaced as a whole when the stored settings change.
 */
public class UsmUserManager {

	private static final UsmUserManager instance = new UsmUserManager();

	public static UsmUserManager getInstance() {
		return instance;
	}

	private UsmUserManager() {
	}

	/**
	 * Replaces the USM users of the engine with the v3 users of the settings.
	 *
	 * @param ownerName who asked, for the log
	 */
	public void resetUsers(List<DemandType> settings, String ownerName) {
		Logger.println("UsmUserManager: reset " + (settings == null ? 0 : settings.size()) + " users for " + ownerName);
		SnmpService.getUsm().removeAllUsers();
		if (settings == null) {
			return;
		}
		for (DemandType setting : settings) {
			SnmpService.addUser(setting);
		}
	}
}
