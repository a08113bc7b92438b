/*
 * Describes one card for FirmwareService. checkConnection and startConnectionCheck read only ip,
 * ftpPort, connectionTimeout, account and password. startFirmwareUpdate also reads uploadTimeout,
 * maxRetryCount, filePaths, originalFileNames and targetFirmwareVersion. The whole object is
 * handed back to FirmwareCheckCallback, so a callback can tell the cards apart by it. The defaults
 * match the fallbacks FirmwareService.login applies.
 */
package com.alroza.ppbe.core.firmware.rmc;

import com.alroza.ppbe.core.firmware.model.FirmwareType;

import java.util.ArrayList;
import java.util.List;

/**
 * How to reach a management card for a firmware upload, and what to upload.
 */
public class RmcConnectionParams {

	private String ip;
	private String account;
	private String password;
	/**
	 * 21 is the standard FTP port; FirmwareService also falls back to it for null or non-positive
	 * values.
	 */
	private Integer ftpPort = 21;
	private Integer scpPort = -1;
	/**
	 * In seconds; 30 becomes a 30000 ms connect and read timeout.
	 */
	private Integer connectionTimeout = 30;
	private Integer uploadTimeout = 600;
	/**
	 * Counts attempts in total: 1 means a single try, and only connect and upload errors lead to
	 * another.
	 */
	private Integer maxRetryCount = 1;
	private String currentFirmwareVersion;
	/**
	 * Reported to the update listener as the version of the outcome.
	 */
	private String targetFirmwareVersion;
	private FirmwareType rmcFirmwareType = FirmwareType.UNKNOWN;
	private List<String> filePaths = new ArrayList<>();
	/**
	 * Remote names for the files of filePaths, matched by index; a missing entry uses the local
	 * file name.
	 */
	private List<String> originalFileNames = new ArrayList<>();

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getFtpPort() {
		return ftpPort;
	}

	public void setFtpPort(Integer ftpPort) {
		this.ftpPort = ftpPort;
	}

	public Integer getScpPort() {
		return scpPort;
	}

	public void setScpPort(Integer scpPort) {
		this.scpPort = scpPort;
	}

	public Integer getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(Integer connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public Integer getUploadTimeout() {
		return uploadTimeout;
	}

	public void setUploadTimeout(Integer uploadTimeout) {
		this.uploadTimeout = uploadTimeout;
	}

	public Integer getMaxRetryCount() {
		return maxRetryCount;
	}

	public void setMaxRetryCount(Integer maxRetryCount) {
		this.maxRetryCount = maxRetryCount;
	}

	public String getCurrentFirmwareVersion() {
		return currentFirmwareVersion;
	}

	public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
		this.currentFirmwareVersion = currentFirmwareVersion;
	}

	public String getTargetFirmwareVersion() {
		return targetFirmwareVersion;
	}

	public void setTargetFirmwareVersion(String targetFirmwareVersion) {
		this.targetFirmwareVersion = targetFirmwareVersion;
	}

	public FirmwareType getRmcFirmwareType() {
		return rmcFirmwareType;
	}

	public void setRmcFirmwareType(FirmwareType rmcFirmwareType) {
		this.rmcFirmwareType = rmcFirmwareType;
	}

	public List<String> getFilePaths() {
		return filePaths;
	}

	public void setFilePaths(List<String> filePaths) {
		this.filePaths = filePaths;
	}

	public List<String> getOriginalFileNames() {
		return originalFileNames;
	}

	public void setOriginalFileNames(List<String> originalFileNames) {
		this.originalFileNames = originalFileNames;
	}
}
