/*
 * One firmware entry from the server's latest list, read by FirmwareDownloader.downloadFiles.
 */
package com.alroza.ppbe.core.firmware.model;

import java.util.List;

/**
 * The latest firmware of one management card family, as the firmware server lists it.
 */
public class RmcFirmwareInfo {

	/**
	 * The type's name and the version become the local folder and the URL path segments of the
	 * files, as in RMCARD205/VERSION.
	 */
	private FirmwareType firmwareType;
	private String version;
	private String releaseNote;
	/**
	 * Published names. This may be null, which downloadFiles treats as no files.
	 */
	private List<String> fileNames;

	public FirmwareType getFirmwareType() {
		return firmwareType;
	}

	public void setFirmwareType(FirmwareType firmwareType) {
		this.firmwareType = firmwareType;
	}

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

	public List<String> getFileNames() {
		return fileNames;
	}

	public void setFileNames(List<String> fileNames) {
		this.fileNames = fileNames;
	}
}
