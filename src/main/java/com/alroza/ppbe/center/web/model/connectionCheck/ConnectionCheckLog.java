/*
 * Carries one connection check entry: its log number, the time as two strings (time and time24H),
 * the target address and type, and the result lines. No conversion happens here; every value is
 * stored as given.
 */
package com.alroza.ppbe.center.web.model.connectionCheck;

import java.util.List;

public class ConnectionCheckLog {
	private Long logNumber;
	private String time;
	private String time24H;
	private String targetAddress;
	private String targetType;
	/**
	 * Keeps the list reference as passed, so later changes to that list are visible here.
	 */
	private List<String> result;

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

	public void setTime24H(String time24H) {
		this.time24H = time24H;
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

	public List<String> getResult() {
		return result;
	}

	public void setResult(List<String> result) {
		this.result = result;
	}
}
