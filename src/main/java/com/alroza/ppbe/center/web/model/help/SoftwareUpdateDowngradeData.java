/*
 * Carries the update and download status sent by composeSoftwareUpdateDowngradeData: availability,
 * the latest version, download progress, whether files exist, the status name, the error text and
 * whether a retry is allowed. Every field is set in one pass there and read back through the
 * getters.
 */
package com.alroza.ppbe.center.web.model.help;

public class SoftwareUpdateDowngradeData {

	/**
	 * Software updatable flag.
	 */
	private boolean softwareUpdatable; 
	
	
	/**
	 * Latest software version.
	 */
	private String latestSoftwareVersion;
	
	/**
	 * Software downgradable flag.
	 */
	private boolean softwareDowngradable;
	
	
	/**
	 * Update files downloading flag indicating whether software update files are downloading.
	 */
	private boolean updateFilesDownloading;

	
	/**
	 * Update files download progress.
	 */
	private int updateFilesDownloadProgress;
	
	/**
	 * Update files already exists on local system flag. 
	 */
	private boolean updateFilesExsits;
	
	/**
	 * Update files download status.
	 */
	private String updateFilesDownloadStatus;
	
	/**
	 * Update files download error message.
	 */
	private String updateFilesDownloadErrorMessage;
	
	/**
	 * Update files download retryable flag indicating whether download is retryable.
	 */
	private boolean updateFilesDownloadRetryable;
	
	/**
	 * Already false whenever the latest version is null or empty.
	 */
	public boolean isSoftwareUpdatable() {
		return softwareUpdatable;
	}

	public void setSoftwareUpdatable(boolean softwareUpdatable) {
		this.softwareUpdatable = softwareUpdatable;
	}

	public String getLatestSoftwareVersion() {
		return latestSoftwareVersion;
	}

	public void setLatestSoftwareVersion(String latestSoftwareVersion) {
		this.latestSoftwareVersion = latestSoftwareVersion;
	}

	public boolean isSoftwareDowngradable() {
		return softwareDowngradable;
	}

	public void setSoftwareDowngradable(boolean softwareDowngradable) {
		this.softwareDowngradable = softwareDowngradable;
	}

	/**
	 * True only while a DOWNLOAD or AUTO task runs; a running UPDATE leaves it false.
	 */
	public boolean isUpdateFilesDownloading() {
		return updateFilesDownloading;
	}

	public void setUpdateFilesDownloading(boolean updateFilesDownloading) {
		this.updateFilesDownloading = updateFilesDownloading;
	}

	/**
	 * Copied from the update manager whether or not a download is running.
	 */
	public int getUpdateFilesDownloadProgress() {
		return updateFilesDownloadProgress;
	}

	public void setUpdateFilesDownloadProgress(int updateFilesDownloadProgress) {
		this.updateFilesDownloadProgress = updateFilesDownloadProgress;
	}

	/**
	 * Forced false while a download is in progress; otherwise it reflects the update manager's
	 * file check.
	 */
	public boolean isUpdateFilesExsits() {
		return updateFilesExsits;
	}

	public void setUpdateFilesExsits(boolean updateFilesExsits) {
		this.updateFilesExsits = updateFilesExsits;
	}

	/**
	 * Holds the name of a SoftwareUpdateState constant, not the enum itself.
	 */
	public String getUpdateFilesDownloadStatus() {
		return updateFilesDownloadStatus;
	}

	public void setUpdateFilesDownloadStatus(String updateFilesDownloadStatus) {
		this.updateFilesDownloadStatus = updateFilesDownloadStatus;
	}

	public String getUpdateFilesDownloadErrorMessage() {
		return updateFilesDownloadErrorMessage;
	}

	public void setUpdateFilesDownloadErrorMessage(String updateFilesDownloadErrorMessage) {
		this.updateFilesDownloadErrorMessage = updateFilesDownloadErrorMessage;
	}

	/**
	 * True only for a FAILED or CANCELED status, the same states retryDownload accepts.
	 */
	public boolean isUpdateFilesDownloadRetryable() {
		return updateFilesDownloadRetryable;
	}

	public void setUpdateFilesDownloadRetryable(boolean updateFilesDownloadRetryable) {
		this.updateFilesDownloadRetryable = updateFilesDownloadRetryable;
	}
	
	

}
