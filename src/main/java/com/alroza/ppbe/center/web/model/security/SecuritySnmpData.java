/*
 * Holds the SNMP settings as a mutable bean: the protocol version, community strings for requests
 * and traps, and a user name with authentication and privacy protocols and their keys. Each getter
 * returns the value last set, or null for a field never set.
 */
package com.alroza.ppbe.center.web.model.security;

import com.alroza.ppbe.core.snmp.demand.DemandType.AuthProtocol;
import com.alroza.ppbe.core.snmp.demand.DemandType.PrivacyProtocol;
import com.alroza.ppbe.core.snmp.demand.DemandType.SnmpVersion;

public class SecuritySnmpData {

	/**
	 * Nothing here ties the other fields to this version, so every field is kept whichever version
	 * is chosen.
	 */
	private SnmpVersion snmpConnection;
	private String snmpCommunity;
	/**
	 * This is kept apart from snmpCommunity, so traps can use a different community string from
	 * requests.
	 */
	private String snmpTrapCommunity;
	private String userName;
	private AuthProtocol authenticationProtocol;
	/**
	 * This key goes with authenticationProtocol, but the two are set independently and neither
	 * setter checks the other.
	 */
	private String authenticationKey;
	private PrivacyProtocol privacyProtocol;
	/**
	 * This key goes with privacyProtocol and, like the authentication key, is stored unchanged
	 * with no check against its protocol.
	 */
	private String privacyKey;
	
	public SnmpVersion getSnmpConnection() {
		return snmpConnection;
	}
	
	public void setSnmpConnection(SnmpVersion snmpConnection) {
		this.snmpConnection = snmpConnection;
	}
	
	public String getSnmpCommunity() {
		return snmpCommunity;
	}
	
	public void setSnmpCommunity(String snmpCommunity) {
		this.snmpCommunity = snmpCommunity;
	}
	
	public String getSnmpTrapCommunity() {
		return snmpTrapCommunity;
	}
	
	public void setSnmpTrapCommunity(String snmpTrapCommunity) {
		this.snmpTrapCommunity = snmpTrapCommunity;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public AuthProtocol getAuthenticationProtocol() {
		return authenticationProtocol;
	}
	
	public void setAuthenticationProtocol(AuthProtocol authenticationProtocol) {
		this.authenticationProtocol = authenticationProtocol;
	}
	
	public String getAuthenticationKey() {
		return authenticationKey;
	}
	
	public void setAuthenticationKey(String authenticationKey) {
		this.authenticationKey = authenticationKey;
	}
	
	public PrivacyProtocol getPrivacyProtocol() {
		return privacyProtocol;
	}
	
	public void setPrivacyProtocol(PrivacyProtocol privacyProtocol) {
		this.privacyProtocol = privacyProtocol;
	}
	
	public String getPrivacyKey() {
		return privacyKey;
	}
	
	public void setPrivacyKey(String privacyKey) {
		this.privacyKey = privacyKey;
	}	

}
