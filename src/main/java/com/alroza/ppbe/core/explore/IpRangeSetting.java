package com.alroza.ppbe.core.explore;

import java.util.ArrayList;
import java.util.List;

/**
 * An IP range to search (start and end address) with the SNMP settings to try on it.
 */
public class IpRangeSetting {

	private String[] ipRange;
	private List<SnmpCredential> snmpSettings = new ArrayList<SnmpCredential>();

	String[] getIpRange() {
		return ipRange;
	}

	public void setIpRange(String[] ipRange) {
		this.ipRange = ipRange;
	}

	public List<SnmpCredential> getSnmpSettings() {
		return snmpSettings;
	}
}
