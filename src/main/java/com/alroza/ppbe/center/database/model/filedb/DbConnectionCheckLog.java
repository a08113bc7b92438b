/*
 * Persists one connection-check record as a row of DB_CONNECTION_CHECK_LOG, and the class can also
 * be bound to XML as a root element. Each row pairs a target type and address with six separately
 * stored results of type ConnectionCheckTargetResult, plus a log number and a creation date.
 * Callers fill a record through the setters and the persistence provider stores it; no logic here
 * links one field to another.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.ConnectionCheckTargetResult;
import com.alroza.ppbe.center.database.model.field.ConnectionCheckTargetType;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

@XmlRootElement
@Entity
@Table(name = "DB_CONNECTION_CHECK_LOG")
public class DbConnectionCheckLog {

	/**
	 * With IDENTITY generation the database assigns the key on insert, so a newly built record
	 * keeps a null id until it is persisted and flushed, and callers need not set it for new rows.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Kept apart from id and never derived from it here; whatever value a caller sets is stored as
	 * is, including null.
	 */
	private Long logNumber;
	private Date createDate;
	private ConnectionCheckTargetType targetType;
	private String targetAddress;
	/**
	 * Each of the six result fields is independent and starts as null, so a result a caller never
	 * sets stays null rather than taking a default.
	 */
	private ConnectionCheckTargetResult firewallResult;
	private ConnectionCheckTargetResult antivirusResult;
	private ConnectionCheckTargetResult networkPortTCPResult;
	private ConnectionCheckTargetResult networkPortUDPResult;
	private ConnectionCheckTargetResult powerPanelSecretPhraseResult;
	private ConnectionCheckTargetResult receiveDataResult;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getLogNumber() {
		return logNumber;
	}

	public void setLogNumber(Long logNumber) {
		this.logNumber = logNumber;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public ConnectionCheckTargetType getTargetType() {
		return targetType;
	}

	public void setTargetType(ConnectionCheckTargetType targetType) {
		this.targetType = targetType;
	}

	public String getTargetAddress() {
		return targetAddress;
	}

	public void setTargetAddress(String targetAddress) {
		this.targetAddress = targetAddress;
	}

	public ConnectionCheckTargetResult getFirewallResult() {
		return firewallResult;
	}

	public void setFirewallResult(ConnectionCheckTargetResult firewallResult) {
		this.firewallResult = firewallResult;
	}

	public ConnectionCheckTargetResult getAntivirusResult() {
		return antivirusResult;
	}

	public void setAntivirusResult(ConnectionCheckTargetResult antivirusResult) {
		this.antivirusResult = antivirusResult;
	}

	public ConnectionCheckTargetResult getNetworkPortTCPResult() {
		return networkPortTCPResult;
	}

	public void setNetworkPortTCPResult(ConnectionCheckTargetResult networkPortTCPResult) {
		this.networkPortTCPResult = networkPortTCPResult;
	}

	public ConnectionCheckTargetResult getNetworkPortUDPResult() {
		return networkPortUDPResult;
	}

	public void setNetworkPortUDPResult(ConnectionCheckTargetResult networkPortUDPResult) {
		this.networkPortUDPResult = networkPortUDPResult;
	}

	public ConnectionCheckTargetResult getPowerPanelSecretPhraseResult() {
		return powerPanelSecretPhraseResult;
	}

	public void setPowerPanelSecretPhraseResult(ConnectionCheckTargetResult powerPanelSecretPhraseResult) {
		this.powerPanelSecretPhraseResult = powerPanelSecretPhraseResult;
	}

	public ConnectionCheckTargetResult getReceiveDataResult() {
		return receiveDataResult;
	}

	public void setReceiveDataResult(ConnectionCheckTargetResult receiveDataResult) {
		this.receiveDataResult = receiveDataResult;
	}

	/**
	 * Concatenates every field, including id, in declaration order; null fields print as the text
	 * null, so it also works on records that have not been persisted yet.
	 */
	@Override
	public String toString() {
		return "DbConnectionCheckLog [id=" + id + ", logNumber=" + logNumber + ", createDate=" + createDate
				+ ", targetType=" + targetType + ", targetAddress=" + targetAddress + ", firewallResult="
				+ firewallResult + ", antivirusResult=" + antivirusResult + ", networkPortTCPResult="
				+ networkPortTCPResult + ", networkPortUDPResult=" + networkPortUDPResult
				+ ", powerPanelSecretPhraseResult=" + powerPanelSecretPhraseResult + ", receiveDataResult="
				+ receiveDataResult + "]";
	}

}
