package com.alroza.ppbe.core.result;

import com.alroza.ppbe.core.snmp.demand.DemandType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the probe answer of each device address; an address asked for the first time gets a fresh one.
 */
public class ConnectionCheckResultProvider {

	private final Map<String, ConnectionCheckResultSource> sources = new ConcurrentHashMap<>();

	public ConnectionCheckResultSource getSource(String address, DemandType demandType) {
		return sources.computeIfAbsent(address, (key) -> new ConnectionCheckResultSource());
	}
}
