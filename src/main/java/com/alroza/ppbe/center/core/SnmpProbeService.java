/*
 * Answers SNMP probe requests with the stored connection-check result for the address. When the
 * result is connected and a session exists, it first pushes the device info and then the device
 * status to that session's device listener. It then returns the same result.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.core.probe.ProbeResult;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.SnmpProbeRequester;
import com.alroza.utility.Logger;

public class SnmpProbeService implements SnmpProbeRequester {

	public ProbeResult requestSnmpProbe(String
                                      address) {
		Logger.println("Service::snmpProbeRequester: start");
		ProbeResult probeResult = CenterManager.getInstance()
				.getConnectionCheckResultSource(address);
		DeviceSession deviceSession = CenterManager.getInstance()
				.getTeamByAddress(address);
		// Only the session is null-checked, so CenterManager must return a non-null probe result
		// here.
		if (probeResult.isConnected() && deviceSession != null) {
			Logger.println("Service::snmpProbeRequester: success2");
			deviceSession.getDeviceListener().update(
					probeResult.getDeviceInfo());
			deviceSession.getDeviceListener().update(
					probeResult.getDeviceStatus());
		}
		return probeResult;
	}

}
