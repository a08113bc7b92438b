/*
 * Persisted record of the installed version, the version it replaced, whether a report still has
 * to go out, and the last update time. DbSoftwareUpdateInfoService keeps it to one row:
 * updateSingle copies the stored row's id onto an object whose id is null, so the save overwrites
 * that row instead of adding another.
 */
package com.alroza.ppbe.database.model.filedb;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The installed version and whether the update report is still to be sent; one row at most.
 */
@XmlRootElement
@Entity(name = "DbSoftwareUpdateInfo")
@Table(name = "DB_SOFTWARE_UPDATE_INFO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbSoftwareUpdateInfo {

	/**
	 * Left null on a new object so the service can copy in the stored row's id; when no row exists
	 * yet, the database assigns one on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String currentVersion;

	// "" on a new installation
	private String previousVersion;

	private boolean needSend;

	// epoch ms
	private long lastUpdateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getPreviousVersion() {
		return previousVersion;
	}

	public void setPreviousVersion(String previousVersion) {
		this.previousVersion = previousVersion;
	}

	public boolean isNeedSend() {
		return needSend;
	}

	public void setNeedSend(boolean needSend) {
		this.needSend = needSend;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
