/*
 * Carries one connection-check debug log row as strings plus a Long log number, with a plain
 * getter and setter for each field and no conversion or checks.
 */
package com.alroza.ppbe.center.web.model.connectionCheck;

public class ConnectionCheckDebugLog {
	private Long logNumber;
	/**
	 * time and time24H are separate fields; setting one never updates the other.
	 */
	private String time;
	private String time24H;
	private String targetAddress;
	private String targetType;
	private String commucationType;
	private String port;
	private String information;
	/**
	 * hideInformation is stored apart from information, and nothing here derives one from the
	 * other.
	 */
	private String hideInformation;

	public Long getLogNumber() {
		return logNumber;
	}

	public void setLogNumber(Long logNumber) {
		this.logNumber = logNumber;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime24H() {
		return time24H;
	}

	/**
	 * The parameter differs from the field only in case, so the assignment needs no this
	 * qualifier.
	 */
	public void setTime24H(String time24h) {
		time24H = time24h;
	}

	public String getTargetAddress() {
		return targetAddress;
	}

	public void setTargetAddress(String targetAddress) {
		this.targetAddress = targetAddress;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getCommucationType() {
		return commucationType;
	}

	public void setCommucationType(String commucationType) {
		this.commucationType = commucationType;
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
}
