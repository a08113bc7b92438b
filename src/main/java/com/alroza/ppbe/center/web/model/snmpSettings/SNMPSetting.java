/*
 * Mutable holder for one SNMP profile, exchanged with the web layer and built by the SNMP operator
 * from database records. It has two groups of fields: community strings for v1, and user name,
 * protocol codes and keys for v3. The operator copies only the group that matches the version, so
 * the other group stays null. Every field is a boxed type, so an unset value reads as null, not
 * zero.
 */
package com.alroza.ppbe.center.web.model.snmpSettings;

public class SNMPSetting {

	// setting ID
	private Long id;

	// MIB type.
	private Integer mibType;

	// profile name
	private String profileName;

	// snmp type. 0 is v1, 1 is v3.
	private Integer snmpType;

	// used by v1
	private String community;

	// used by v1
	private String trapCommunity;

	// used by v3
	private String userName;

	// used by v3, authentication protocol
	private Integer authProtocol;

	// authentication key
	private String authKey;

	// used by v3, privacy protocol
	private Integer privacyProtocol;

	// privacy key
	private String privacyKey;


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getMibType() {
		return mibType;
	}

	public void setMibType(Integer mibType) {
		this.mibType = mibType;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getAuthProtocol() {
		return authProtocol;
	}

	public void setAuthProtocol(Integer authProtocol) {
		this.authProtocol = authProtocol;
	}

	/**
	 * The operator copies this only in its v3 and activate lists and in v3 writes.
	 */
	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public Integer getPrivacyProtocol() {
		return privacyProtocol;
	}

	public void setPrivacyProtocol(Integer privacyProtocol) {
		this.privacyProtocol = privacyProtocol;
	}

	public String getPrivacyKey() {
		return privacyKey;
	}

	public void setPrivacyKey(String privacyKey) {
		this.privacyKey = privacyKey;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getTrapCommunity() {
		return trapCommunity;
	}

	public void setTrapCommunity(String trapCommunity) {
		this.trapCommunity = trapCommunity;
	}

	public Integer getSnmpType() {
		return snmpType;
	}

	/**
	 * The add-or-update methods do not read this field; they set the stored version code
	 * themselves. Entries in the v1 list leave it null.
	 */
	public void setSnmpType(Integer snmpType) {
		this.snmpType = snmpType;
	}
}
