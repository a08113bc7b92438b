/*
 * Carries one SNMP profile's id, name and MIB type; mibType is a boxed Integer and may be null.
 */
package com.alroza.ppbe.center.web.model.autoDiscoverRange;

public class SnmpProfile {
	private Long id;
	private Integer mibType;
	private String profileName;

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
}
