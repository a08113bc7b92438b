/*
 * Serves the help section: it reports version and update status, and it starts, retries and
 * cancels update downloads. It starts the update itself only after exporting a configuration
 * backup, and it controls the operation logger and the export of its logs. Update state lives in
 * the SoftwareUpdateManager and ManagementModule singletons, and this component reads it or starts
 * and cancels tasks there. Its own state is the wait time reported by composeWaitServiceReadyData,
 * which a successful updateSoftware raises. Logger status changes are persisted through the system
 * preference service.
 */
package com.alroza.ppbe.center.web.model.help;

import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.database.model.field.LoggerStatus;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.core.BuildInfo;
import com.alroza.ppbe.core.softwareupdate.SoftwareUpdateState;
import com.alroza.ppbe.core.softwareupdate.SoftwareUpdateManager;
import com.alroza.ppbe.core.softwareupdate.SoftwareUpdateAction;
import com.alroza.ppbe.core.util.ZipArchiver;
import com.alroza.ppbe.web.model.fileCenter.FileStorageProperties;
import com.alroza.ppbe.web.model.fileCenter.FileStorageService;
import com.alroza.utility.Logger;
import com.alroza.utility.os.OperationSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

@Component
public class HelpOperator {
	/** The file storage properties. */
    @Autowired
    private FileStorageProperties fileStorageProperties;
    
    /** The file storage service. */
    @Autowired
    private FileStorageService fileStorageService;
    
    @Autowired
	private DbSystemPreferenceService dbSystemPreferenceService;
    
	/**
	 * Seconds a client is told to wait: 30 until updateSoftware succeeds and 60 afterwards. As a
	 * default-scoped Spring component, this value is shared by every request, and nothing here
	 * resets it.
	 */
	private int defaultQueryServiceStatusTimeInSec = 30;
	
	/**
	 * The center version is the fixed string from getCenterVersion, and the system name comes from
	 * OperationSystem.
	 */
	public HelpData composeHelpData() {
		String centerVersion = this.getCenterVersion();
		String operatingSystem = this.getOperatingSystem();
		String buildVersion = BuildInfo.getInstance().getBuildVersion();
		boolean softwareUpdatable = ManagementModule.getInstance().isSoftwareUpdatable();
		HelpData helpData = new HelpData();
		helpData.setCenterVersion(centerVersion);
		helpData.setOperatingSystem(operatingSystem);
		helpData.setBuildVersion(buildVersion);
		helpData.setSoftwareUpdatable(softwareUpdatable);
		return helpData;
	}
	
	public SoftwareUpdateDowngradeData composeSoftwareUpdateDowngradeData() {
		boolean softwareUpdatable = ManagementModule.getInstance().isSoftwareUpdatable();
		String latestSoftwareVersion = ManagementModule.getInstance().getLatestSoftwareVersion();
		// A null or empty latest version overrides the manager's flag, so updatable is never
		// reported without a version to show.
		if (latestSoftwareVersion == null || latestSoftwareVersion.isEmpty()) {
			softwareUpdatable = false;
		}
		
		boolean softwareDowngradable = false;
		
		boolean updateFilesDownloading;
		boolean updateFilesExsits;
		int updateFilesDownloadProgress;
		boolean hasActiveDownload = SoftwareUpdateManager.getInstance().isTaskRunning();
		updateFilesDownloadProgress = SoftwareUpdateManager.getInstance().getDownloadProgress();
		updateFilesDownloading = false;
		// Downloading means a running task whose action is DOWNLOAD or AUTO. For example, a
		// running AUTO task reports downloading true and files-exist false, even if files are
		// already on disk. A running UPDATE task counts as not downloading and falls through to
		// the file check.
		if (hasActiveDownload
				&& (SoftwareUpdateManager.getInstance().getCurrentAction().equals(SoftwareUpdateAction.DOWNLOAD)
						|| SoftwareUpdateManager.getInstance().getCurrentAction().equals(SoftwareUpdateAction.AUTO))) {
			updateFilesDownloading = true;
			updateFilesExsits = false;
		} else {
			updateFilesDownloading = false;
			updateFilesExsits = SoftwareUpdateManager.getInstance().isUpdateFilesExist();
		}
		
		SoftwareUpdateState updateFilesDownloadStatus = SoftwareUpdateManager.getInstance().getDownloadState();
		String updateFilesDownloadErrorMessage = SoftwareUpdateManager.getInstance().getDownloadErrorMessage();
		boolean updateFilesDownloadRetryable = false;
		// Only a failed or canceled download is retryable, the same rule that retryDownload
		// enforces.
		if (updateFilesDownloadStatus.equals(SoftwareUpdateState.FAILED)
				|| updateFilesDownloadStatus.equals(SoftwareUpdateState.CANCELED)) {
			updateFilesDownloadRetryable = true;
		}
		SoftwareUpdateDowngradeData softwareUpdateDowngradeData = new SoftwareUpdateDowngradeData();
		softwareUpdateDowngradeData.setSoftwareUpdatable(softwareUpdatable);
		softwareUpdateDowngradeData.setLatestSoftwareVersion(latestSoftwareVersion);
		softwareUpdateDowngradeData.setSoftwareDowngradable(softwareDowngradable);
		softwareUpdateDowngradeData.setUpdateFilesDownloading(updateFilesDownloading);
		softwareUpdateDowngradeData.setUpdateFilesDownloadProgress(updateFilesDownloadProgress);
		softwareUpdateDowngradeData.setUpdateFilesExsits(updateFilesExsits);
		// The state is sent as its constant name, for example FAILED.
		softwareUpdateDowngradeData.setUpdateFilesDownloadStatus(updateFilesDownloadStatus.name());
		softwareUpdateDowngradeData.setUpdateFilesDownloadErrorMessage(updateFilesDownloadErrorMessage);
		softwareUpdateDowngradeData.setUpdateFilesDownloadRetryable(updateFilesDownloadRetryable);
		return softwareUpdateDowngradeData;
	}
	
	private String getCenterVersion() {
		String centerVersion = "4.12.2";
		return centerVersion;
	}
	
	private String getOperatingSystem() {
		String operatingSystem = OperationSystem.getOperatingSystem();
		return operatingSystem;
	}
	
	public boolean updateCheck() {
		return ManagementModule.getInstance().checkLatestSoftwareVersion();
	}
	
	private boolean isSoftwareUpdatable() {
		if(ManagementModule.getInstance().isSoftwareUpdatable()) {
			return true;
		}
		return false;
	}
	
	/**
	 * The configuration backup is exported first, and the update task starts only if the export
	 * succeeds. A false from either step returns false and leaves the wait time unchanged.
	 */
	public Boolean updateSoftware() {
		if (isSoftwareUpdatable()) {
			boolean exportedFile = prepareAutoOrUpdateProfileBackup();
			if(!exportedFile) {
				return false;
			}
			
			boolean success = SoftwareUpdateManager.getInstance().startTask(SoftwareUpdateAction.UPDATE);	
			if (!success) {
				return false;
			}
			defaultQueryServiceStatusTimeInSec = 60;
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike retryDownload, only availability is checked before asking the manager to start a
	 * download.
	 */
	public Boolean downloadSoftwareUpdateFiles() {
		if (isSoftwareUpdatable()) {
			return SoftwareUpdateManager.getInstance().startTask(SoftwareUpdateAction.DOWNLOAD);
		} else {
			return false;
		} 
	}
	
	/**
	 * Three checks must all pass before a new download starts: an update is available, the last
	 * download ended FAILED or CANCELED, and no task is running.
	 */
	public Boolean retryDownload() {
		if (isSoftwareUpdatable()) {
			SoftwareUpdateState updateFilesDownloadStatus = SoftwareUpdateManager.getInstance().getDownloadState();
			if (!updateFilesDownloadStatus.equals(SoftwareUpdateState.FAILED)
					&& !updateFilesDownloadStatus.equals(SoftwareUpdateState.CANCELED)) {
				return false;
			}
			boolean hasActiveDownload = SoftwareUpdateManager.getInstance().isTaskRunning();
			if (hasActiveDownload) {
				return false;
			}
			
			boolean success = SoftwareUpdateManager.getInstance().startTask(SoftwareUpdateAction.DOWNLOAD);
			if (!success) {
				return false;
			}
			
			return true;
			
		} else {
			return false;
		} 
	}

	/**
	 * Passes the millisecond, second, minute, hour, day and month values that the update manager
	 * gives for the management key, in that order, together with the storage settings.
	 */
	private boolean prepareAutoOrUpdateProfileBackup() {
    	SoftwareUpdateManager softwareUpdateManager = SoftwareUpdateManager.getInstance();
		return ManagementModule.getInstance().exportConfig(softwareUpdateManager.getMillis("management"),
				softwareUpdateManager.getSecond("management"), softwareUpdateManager.getMinute("management"),
				softwareUpdateManager.getHour("management"), softwareUpdateManager.getDay("management"),
				softwareUpdateManager.getMonth("management"), fileStorageProperties);
    }
	
	/**
	 * Reports true whether or not a task was running to cancel.
	 */
	public Boolean cancelDownloadSoftwareUpdateFiles() {
		if (SoftwareUpdateManager.getInstance().isTaskRunning()) {
			SoftwareUpdateManager.getInstance().cancelTask();
		}
		return true;
	}
	
	public WaitServiceReadyData composeWaitServiceReadyData() {
		WaitServiceReadyData waitServiceReadyData = new WaitServiceReadyData();
		waitServiceReadyData.setWaitServiceStopTimeInSec(defaultQueryServiceStatusTimeInSec);
		return waitServiceReadyData;
	}

	/**
	 * START is saved only after the module reports that the logger started. Any exception,
	 * including one from the save, is logged and turns the result into false.
	 */
	public boolean startOperationLogger() {
		int resultCode = 0;
		DbSystemPreference dbSystemPreference;
		boolean ret = false;
		try {
			ret = ManagementModule.getInstance().startOperationLogger();
			if (ret) {
				dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
				dbSystemPreference.setLoggerStatus(LoggerStatus.START);
				dbSystemPreferenceService.save(dbSystemPreference);
			}
		} catch (Exception e) {
			Logger.println(e);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Same flow as startOperationLogger, recording STOP.
	 */
	public boolean stopOperationLogger() {
		int resultCode = 0;
		DbSystemPreference dbSystemPreference;
		boolean ret = false;
		try {
			ret = ManagementModule.getInstance().stopOperationLogger();
			if (ret) {
				dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
				dbSystemPreference.setLoggerStatus(LoggerStatus.STOP);
				dbSystemPreferenceService.save(dbSystemPreference);
			}
		} catch (Exception e) {
			Logger.println(e);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Deletes any earlier management_Operation.zip in the log directory, then zips every file
	 * there named management_Operation followed by anything and ending in .log. It returns the
	 * archive as a resource and sets the logger status to NORMAL.
	 */
	public Resource exportOperationLog() {
		Resource resource = null;
		File logDirectory = new File(Logger.LOG_PATH);
		String fileName = "management_Operation";
		String suffix = ".log";
		String previousFileName = Logger.LOG_PATH + File.separatorChar + fileName+ ".zip";
        File previousFile = new File(previousFileName);
        if(previousFile.exists()){
            previousFile.delete();
        }
        List<File> filesToZip = new ArrayList<File>();
		List<File> fileList = new ArrayList<File>(Arrays.asList(logDirectory.listFiles((dir, name) -> name.startsWith(fileName) && name.endsWith(suffix))));
		filesToZip.addAll(fileList);
		// With no matching logs, nothing is zipped and null is returned.
		if (filesToZip.size() > 0) {
			ZipArchiver zipArchiver = new ZipArchiver();
			try {
				zipArchiver.zip(filesToZip.toArray(new File[0]), previousFile, null, -1, null);
			} catch (IOException e) {
				Logger.println(e);
				// A zip failure returns null before the cleanup loop, so the source logs stay on
				// disk.
				return null;
			}
			try {
				resource = fileStorageService.loadFileAsResource(previousFileName);
				DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
				dbSystemPreference.setLoggerStatus(LoggerStatus.NORMAL);
				dbSystemPreferenceService.save(dbSystemPreference);
			} catch (Exception e) {
				// A load or save failure is only logged; the source logs below are still deleted.
				Logger.println(e);
			}
		}
		// The zipped source logs are removed, while the archive stays in the log directory until
		// the next export deletes it.
		for (File file : fileList) {
			if (file.exists()) {
				try {
					file.delete();
				} catch (Exception e) {
					Logger.println(e);
				}
			}
		}
		return resource;
	}
	
	/**
	 * Falls back to NORMAL only when reading the preference throws; a stored status is returned as
	 * is.
	 */
	public LoggerStatus getLoggerStatus() {
		LoggerStatus loggerStatus = LoggerStatus.NORMAL;
		try {
			DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
			loggerStatus = dbSystemPreference.getLoggerStatus();
	 	} catch (Exception e) {
	 		Logger.println(e);
	 	}
		return loggerStatus;
	}
	
}
