/*
 * Persists an SNMP profile made of a type field, community strings, a profile name, and user
 * credentials with protocol and key pairs. Every field, the id and both keys included, is tagged
 * with the Normal JSON view, so serializing with that view includes the whole record. Ids come
 * through the same @GeneratorInterface annotation that DbGroup uses, not through database identity
 * generation.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.database.dao.base.GeneratorInterface;
import com.alroza.ppbe.database.dao.base.Identifiable;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_SNMP_SETTINGS")
public class DbSNMPSetting implements Identifiable<Long> {
	@JsonView(ProfileJsonView.Normal.class)
	@Id
	@GeneratorInterface
	private Long id;

	@JsonView(ProfileJsonView.Normal.class)
	private Boolean activate;

	/**
	 * mibType, snmpType, authProtocol and privacyProtocol are stored as bare integers, and this
	 * class maps none of them to named values.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private Integer mibType;
	@JsonView(ProfileJsonView.Normal.class)
	private Integer snmpType;

	/**
	 * community and trapCommunity are independent columns, so the two strings can hold different
	 * values.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String community;
	@JsonView(ProfileJsonView.Normal.class)
	private String trapCommunity;

	@JsonView(ProfileJsonView.Normal.class)
	private String profileName;

	/**
	 * userName and the two protocol-and-key pairs are set independently, so a profile can carry an
	 * auth key with no privacy key, or the reverse.
	 */
	@JsonView(ProfileJsonView.Normal.class)
	private String userName;
	@JsonView(ProfileJsonView.Normal.class)
	private Integer authProtocol;
	@JsonView(ProfileJsonView.Normal.class)
	private String authKey;
	@JsonView(ProfileJsonView.Normal.class)
	private Integer privacyProtocol;
	@JsonView(ProfileJsonView.Normal.class)
	private String privacyKey;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getActivate() {
		activate = true;
		return activate;
	}

	public void setActivate(Boolean activate) {
		this.activate = activate;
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

	public Integer getSnmpType() {
		return snmpType;
	}

	public void setSnmpType(Integer snmpType) {
		this.snmpType = snmpType;
	}
}
