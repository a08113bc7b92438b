/*
 * Describes one card for FirmwareService.updateFirmware. That method reads ip, ftpPort, the two
 * timeouts, maxRetryCount, account, password, filePaths, fileNames and targetVersion. The defaults
 * match the fallbacks FirmwareService.login applies to null or non-positive values.
 */
package com.alroza.ppbe.core.firmware.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One scheduled firmware update of a management card.
 */
public class FirmwareUpdateParameter {

	private String ip;
	private String account;
	private String password;
	private String currentVersion;
	/**
	 * Passed to the listener as the version in the success or failure record.
	 */
	private String targetVersion;
	private FirmwareType rmcFirmwareType = FirmwareType.UNKNOWN;
	private Integer ftpPort = 21;
	private Integer scpPort = -1;
	/**
	 * In seconds; bounds the connect and each control reply.
	 */
	private Integer connectionTimeout = 30;
	/**
	 * In seconds; 600 bounds the wait for the card's final confirmation after the file is sent.
	 */
	private Integer uploadTimeout = 600;
	/**
	 * Counts attempts in total, not extra retries: 1 sends once, and values below 1 also send
	 * once.
	 */
	private Integer maxRetryCount = 1;
	/**
	 * Local files, sent in order. fileNames gives the name each file is stored under on the card,
	 * matched by index, and the local name is used where fileNames is shorter.
	 */
	private List<String> filePaths = new ArrayList<>();
	private List<String> fileNames = new ArrayList<>();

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

	public FirmwareType getRmcFirmwareType() {
		return rmcFirmwareType;
	}

	public void setRmcFirmwareType(FirmwareType rmcFirmwareType) {
		this.rmcFirmwareType = rmcFirmwareType;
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

	public List<String> getFilePaths() {
		return filePaths;
	}

	public void setFilePaths(List<String> filePaths) {
		this.filePaths = filePaths;
	}

	public List<String> getFileNames() {
		return fileNames;
	}

	public void setFileNames(List<String> fileNames) {
		this.fileNames = fileNames;
	}
}
