/*
 * Persists one connection-check debug record as a JPA row. Each row holds a log number and
 * creation date, the target's type and address, the communication type and port, a long
 * information text and a shorter hidden-information text. The class only carries data, and
 * toString renders every field.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.ConnectionCheckCommunicationType;
import com.alroza.ppbe.center.database.model.field.ConnectionCheckTargetType;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

@XmlRootElement
@Entity
@Table(name = "DB_CONNECTION_CHECK_DEBUG_LOG")
public class DbConnectionCheckDebugLog {

	public static final int RESERVE_LOG_AMOUNT = 300;
	/**
	 * The same constant sets the hideInformation column length below, so code that fills that
	 * field can trim its text to this limit of 2000.
	 */
	public static final int HIDE_INFO_MAX_LENGTH = 2000;
	
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
	
	/**
	 * This is separate from the generated id, and nothing here assigns or checks it, so its
	 * numbering is left to the caller.
	 */
	private Long logNumber;
	private Date createDate;
	private ConnectionCheckTargetType targetType;
	private String targetAddress;
	private ConnectionCheckCommunicationType communicationType;
	private String port;
	/**
	 * Declared with length 65535 so that long check output fits, while hideInformation stays
	 * limited to HIDE_INFO_MAX_LENGTH.
	 */
	@Column(length = 65535)
	private String information;
	@Column(length = HIDE_INFO_MAX_LENGTH)
	private String hideInformation;
	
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
	public ConnectionCheckCommunicationType getCommunicationType() {
    	return communicationType;
    }
	public void setCommunicationType(ConnectionCheckCommunicationType communicationType) {
    	this.communicationType = communicationType;
    }
	public String getPort() {
    	return port;
    }
	public void setPort(String port) {
    	this.port = port;
    }
	public String getInformation() {
    	return information;
    }
	public void setInformation(String information) {
    	this.information = information;
    }
	public String getHideInformation() {
		return hideInformation;
	}
	public void setHideInformation(String hideInformation) {
		this.hideInformation = hideInformation;
	}
	@Override
    public String toString() {
	    // Both information and hideInformation are included in full, so the result can be as long
	    // as the two texts combined.
	    return "DbConnectionCheckDebugLog [id=" + id + ", logNumber=" + logNumber + ", createDate=" + createDate + ", targetType="
	            + targetType + ", targetAddress=" + targetAddress + ", communicationType=" + communicationType + ", port=" + port
	            + ", information=" + information + ", hideInformation=" + hideInformation + "]";
    }
}
