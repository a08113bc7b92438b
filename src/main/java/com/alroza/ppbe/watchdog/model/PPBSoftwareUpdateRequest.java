/*
 * Mutable bean holding current and target version strings, a host string, a developer-account flag
 * and a timestamp. Jackson can fill it through the no-argument constructor and setters, and
 * unknown properties are ignored when reading.
 */
package com.alroza.ppbe.watchdog.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PPBSoftwareUpdateRequest {
	private String currentVersion;
	
	private String targetVersion;
	
	private String ppSoftwareHost;
	
	/**
	 * Primitive, so it defaults to false when never set.
	 */
	private boolean enableDeveloperAccount;
	
	private long timestamp;
	
	public PPBSoftwareUpdateRequest () {
		
	}

	/**
	 * Sets every field except timestamp, which stays 0 until setTimestamp is called.
	 */
	public PPBSoftwareUpdateRequest(String currentVersion, String targetVersion, String ppSoftwareHost, boolean enableDeveloperAccount) {
		this.currentVersion = currentVersion;
		this.targetVersion = targetVersion;
		this.ppSoftwareHost = ppSoftwareHost;
		this.enableDeveloperAccount = enableDeveloperAccount;
	}
	
	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getTargetVersion() {
		return targetVersion;
	}

	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	public String getPpSoftwareHost() {
		return ppSoftwareHost;
	}

	public void setPpSoftwareHost(String ppSoftwareHost) {
		this.ppSoftwareHost = ppSoftwareHost;
	}

	/**
	 * Jackson takes the property name enableDeveloperAccount from this is-prefixed getter of a
	 * primitive boolean.
	 */
	public boolean isEnableDeveloperAccount() {
		return enableDeveloperAccount;
	}

	public void setEnableDeveloperAccount(boolean enableDeveloperAccount) {
		this.enableDeveloperAccount = enableDeveloperAccount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
}
