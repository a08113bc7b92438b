/*
 * Holds one SNMP setting to try on an IP range, filled through setters. In the shown code only id
 * can be read back, through a package-private getter.
 */
package com.alroza.ppbe.core.explore;

/**
 * SNMP setting an IP range is searched with (v1 community or v3 user).
 */
public class SnmpCredential {

	private int snmpType;
	private String community;
	private Long id;
	private String userName;
	/**
	 * Integer rather than int, so a protocol can be left null, while snmpType and mibType default
	 * to 0.
	 */
	private Integer authProtocol;
	private String authKey;
	private Integer privacyProtocol;
	private String privacyKey;
	private int mibType;

	public void setSnmpType(int snmpType) {
		this.snmpType = snmpType;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public void setId(Long id) {
		this.id = id;
	}

	Long getId() {
		return id;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAuthProtocol(Integer authProtocol) {
		this.authProtocol = authProtocol;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setPrivacyProtocol(Integer privacyProtocol) {
		this.privacyProtocol = privacyProtocol;
	}

	public void setPrivacyKey(String privacyKey) {
		this.privacyKey = privacyKey;
	}

	public void setMibType(int mibType) {
		this.mibType = mibType;
	}
}
