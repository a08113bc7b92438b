/*
 * Pairs a firmware version and release note with a list of DbFirmwareUpdateLog records, using
 * plain getters and setters.
 */
package com.alroza.ppbe.center.web.model.managementCard;

import com.alroza.ppbe.center.database.model.filedb.DbFirmwareUpdateLog;
import java.util.ArrayList;
import java.util.List;

public class FirmwareInfo {
	private String version;
	private String releaseNote;
	/**
	 * Starts as an empty list, so the getter returns null only after
	 * setDbFirmwareUpdateLogs(null), and it returns the live list rather than a copy.
	 */
	private List<DbFirmwareUpdateLog> dbFirmwareUpdateLogs = new ArrayList<>();

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

	public List<DbFirmwareUpdateLog> getDbFirmwareUpdateLogs() {
		return dbFirmwareUpdateLogs;
	}

	public void setDbFirmwareUpdateLogs(List<DbFirmwareUpdateLog> dbFirmwareUpdateLogs) {
		this.dbFirmwareUpdateLogs = dbFirmwareUpdateLogs;
	}
}
