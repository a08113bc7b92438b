package com.alroza.ppbe.core.team;

import com.alroza.ppbe.core.probe.ProbeResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands TeamService's SNMP probes to the registered DeviceProbeListeners (the center's
 * SnmpProbeService, which probes over the SNMP queue).
 */
public class ProbeService {

	private final List<DeviceProbeListener> listeners = new CopyOnWriteArrayList<DeviceProbeListener>();
	private volatile boolean enabled = false;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addListener(DeviceProbeListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return the first connected probe result, else the last result, null when disabled or no listener answered
	 */
	ProbeResult probe(String address) {
		if (!enabled) {
			return null;
		}
		ProbeResult last = null;
		for (DeviceProbeListener listener : listeners) {
			ProbeResult result = listener.requestSnmpProbe(address);
			if (result != null && result.isConnected()) {
				return result;
			}
			if (result != null) {
				last = result;
			}
		}
		return last;
	}
}
