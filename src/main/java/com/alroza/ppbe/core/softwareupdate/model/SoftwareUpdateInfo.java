/*
 * Jackson fills these fields from the server's JSON through the setters and skips properties not
 * declared here, so a field the reply leaves out keeps its initial value.
 */
package com.alroza.ppbe.core.softwareupdate.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The update server's entry for the latest version.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SoftwareUpdateInfo {

	private String latestVersion;
	/**
	 * Stays 60 when the reply has no such property, because Jackson only calls setters for
	 * properties that are present.
	 */
	private int majorUpdateReminderCycle = 60;
	/**
	 * False when the reply omits it.
	 */
	private boolean forceUpdate;
	/**
	 * Null when the reply omits it, as is latestVersion.
	 */
	private String downloadUrl;

	public String getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public int getMajorUpdateReminderCycle() {
		return majorUpdateReminderCycle;
	}

	public void setMajorUpdateReminderCycle(int majorUpdateReminderCycle) {
		this.majorUpdateReminderCycle = majorUpdateReminderCycle;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
