package com.alroza.ppbe.core.team;

import com.alroza.ppbe.core.probe.ProbeResult;

/**
 * Probes a device over SNMP for ProbeService (the center's SnmpProbeService).
 */
public interface DeviceProbeListener {

	/**
	 * @return what the probe found
	 */
	ProbeResult requestSnmpProbe(String address);
}
