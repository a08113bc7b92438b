package com.alroza.ppbe.core.team;

/**
 * The name the center's SNMP prober implements.
 */
public interface SnmpProbeRequester extends DeviceProbeListener {
}
