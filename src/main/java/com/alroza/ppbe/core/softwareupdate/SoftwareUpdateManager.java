/*
 * Fetches a version list from an HTTP update server, keeps the newest entry that is above the
 * built-in version, and downloads that entry's file on a background daemon thread into the update
 * folder. hasNewVersion must succeed before startTask, which refuses to run without stored update
 * info that has a download URL. Callers and the download thread share state through volatile
 * fields: state, progress, error message and the cancel flag. The thread handle itself is read and
 * written only in synchronized methods.
 */
package com.alroza.ppbe.core.softwareupdate;

import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.softwareupdate.model.SoftwareUpdateInfo;
import com.alroza.utility.CompareUtil;
import com.alroza.utility.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.web.client.RestTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;

/**
 * Asks the update server (setting ppbe.software-update.server-url) for its version list and
 * downloads the files of a newer version into ./softwareUpdate/. Installing them is the watchdog's work.
 */
public class SoftwareUpdateManager {

	private static final String SERVER_URL_KEY = "ppbe.software-update.server-url";
	private static final String CHECK_ENABLED_KEY = "ppbe.software-update.check-enabled";
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:3082/update";
	private static final String CURRENT_VERSION = "4.12.2";
	static final String UPDATE_FOLDER = "softwareUpdate";
	// a stalled download fails after this long, so a new task can start
	private static final int DOWNLOAD_TIMEOUT_MS = 30000;

	private static final SoftwareUpdateManager instance = new SoftwareUpdateManager();

	private volatile String latestVersion = CURRENT_VERSION;
	private volatile SoftwareUpdateInfo softwareUpdateInfo;
	private volatile SoftwareUpdateAction currentAction = SoftwareUpdateAction.NONE;
	private volatile SoftwareUpdateState downloadState = SoftwareUpdateState.NONE;
	private volatile String downloadErrorMessage = "";
	private volatile int downloadProgress = 0;
	private volatile boolean cancelled = false;
	/**
	 * Guarded by the instance lock: isTaskRunning, startTask and cancelTask are the only users,
	 * and all three are synchronized.
	 */
	private Thread task;

	public static SoftwareUpdateManager getInstance() {
		return instance;
	}

	public boolean isUpdateCheckEnabled() {
		ApplicationContext context = SpringUtilCenter.getApplicationContext();
		// Without a Spring context the check is on; any property value other than "true"
		// (case-insensitive) turns it off, because parseBoolean returns false for everything else.
		return context == null || Boolean.parseBoolean(context.getEnvironment().getProperty(CHECK_ENABLED_KEY, "true"));
	}

	public boolean hasNewVersion() {
		try {
			// A network or parsing failure is caught below, logged, and reported as false.
			SoftwareUpdateInfo[] versions = new RestTemplate().getForObject(serverUrl() + "/versions", SoftwareUpdateInfo[].class);
			SoftwareUpdateInfo newest = null;
			if (versions != null) {
				for (SoftwareUpdateInfo info : versions) {
					// Entries with a null version are skipped, and a tie keeps the earlier entry
					// because the comparison must be strictly greater; for 4.12.9 then 4.13.0, the
					// newest becomes 4.13.0.
					if (info.getLatestVersion() != null && (newest == null || CompareUtil.compareVersion(info.getLatestVersion(), newest.getLatestVersion()) > 0)) {
						newest = info;
					}
				}
			}
			// Info is stored only when the newest version is strictly above CURRENT_VERSION, so an
			// equal or older answer, or a failed check, leaves earlier info in place.
			if (newest != null && CompareUtil.compareVersion(CURRENT_VERSION, newest.getLatestVersion()) < 0) {
				softwareUpdateInfo = newest;
				latestVersion = newest.getLatestVersion();
				return true;
			}
		} catch (Exception e) {
			Logger.println("Software update check: " + e.getMessage());
		}
		return false;
	}

	public SoftwareUpdateInfo getSoftwareUpdateInfo() {
		return softwareUpdateInfo;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public synchronized boolean isTaskRunning() {
		return task != null && task.isAlive();
	}

	public SoftwareUpdateAction getCurrentAction() {
		return currentAction;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public SoftwareUpdateState getDownloadState() {
		return downloadState;
	}

	public String getDownloadErrorMessage() {
		return downloadErrorMessage;
	}

	public boolean isUpdateFilesExist() {
		File file = updateFile();
		return file != null && file.isFile();
	}

	public synchronized boolean startTask(SoftwareUpdateAction action) {
		// Returns false and changes nothing while a task is alive, or before hasNewVersion has
		// stored info with a URL.
		if (isTaskRunning() || softwareUpdateInfo == null || softwareUpdateInfo.getDownloadUrl() == null) {
			return false;
		}
		currentAction = action;
		// Reset before the thread starts, so that an earlier cancel does not stop the new
		// download.
		cancelled = false;
		task = new Thread(this::download, "SoftwareUpdate");
		task.setDaemon(true);
		task.start();
		return true;
	}

	public synchronized void cancelTask() {
		// The download loop checks this flag after each read, so a cancel takes effect at the next
		// chunk or when a blocked read times out.
		cancelled = true;
		if (task != null) {
			task.interrupt();
		}
	}

	// paths of the configuration backup taken before an update (ManagementModule.exportConfig)
	public String getMillis(String module) {
		// For module "web" this gives ./softwareUpdate/web/temp. getSecond gives
		// ./softwareUpdate/web/web_config.zip, and getMinute, getHour and getDay name entries
		// inside temp.
		return backupFolder(module) + File.separator + "temp";
	}

	public String getSecond(String module) {
		return backupFolder(module) + File.separator + module + "_config.zip";
	}

	public String getMinute(String module) {
		return getMillis(module) + File.separator + "config.json";
	}

	public String getHour(String module) {
		return getMillis(module) + File.separator + "extcmd";
	}

	public String getDay(String module) {
		return getMillis(module) + File.separator + "cert";
	}

	/**
	 * Ignores the module and always names ./cert under the working directory.
	 */
	public String getMonth(String module) {
		return "." + File.separator + "cert";
	}

	private String backupFolder(String module) {
		return "." + File.separator + UPDATE_FOLDER + File.separator + module;
	}

	private File updateFile() {
		SoftwareUpdateInfo info = softwareUpdateInfo;
		if (info == null || info.getDownloadUrl() == null) {
			return null;
		}
		String url = info.getDownloadUrl();
		// The file name is the URL's last path segment: ".../files/ppbe.zip" becomes
		// ./softwareUpdate/ppbe.zip.
		return new File("." + File.separator + UPDATE_FOLDER, url.substring(url.lastIndexOf('/') + 1));
	}

	private void download() {
		downloadState = SoftwareUpdateState.RUNNING;
		downloadProgress = 0;
		downloadErrorMessage = "";
		// Not null here, because startTask checked the info and its URL before starting this
		// thread.
		File target = updateFile();
		// Bytes go to a .part file first, so an interrupted download never sits under the final
		// name that isUpdateFilesExist checks.
		File part = new File(target.getPath() + ".part");
		try {
			target.getParentFile().mkdirs();
			URLConnection connection = URI.create(softwareUpdateInfo.getDownloadUrl()).toURL().openConnection();
			connection.setConnectTimeout(DOWNLOAD_TIMEOUT_MS);
			connection.setReadTimeout(DOWNLOAD_TIMEOUT_MS);
			long total = connection.getContentLengthLong();
			long done = 0;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[65536];
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (cancelled) {
						break;
					}
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						// Set only when the server sends a length; 32768 of 131072 bytes gives 25.
						// With an unknown length (-1) progress stays 0 until the final 100.
						downloadProgress = (int) (done * 100 / total);
					}
				}
			}
			if (cancelled) {
				part.delete();
				downloadState = SoftwareUpdateState.CANCELED;
			} else {
				// The old file is removed first because File.renameTo onto an existing file is
				// platform-dependent.
				target.delete();
				if (!part.renameTo(target)) {
					throw new java.io.IOException("cannot rename " + part);
				}
				downloadProgress = 100;
				downloadState = SoftwareUpdateState.SUCCEEDED;
			}
		} catch (Exception e) {
			part.delete();
			downloadErrorMessage = String.valueOf(e.getMessage());
			// A failure raised after a cancel, such as a read timeout, still ends as CANCELED;
			// String.valueOf turns a null message into "null".
			downloadState = cancelled ? SoftwareUpdateState.CANCELED : SoftwareUpdateState.FAILED;
			Logger.println("Software update download: " + e);
		}
	}

	private static String serverUrl() {
		ApplicationContext context = SpringUtilCenter.getApplicationContext();
		if (context == null) {
			return DEFAULT_SERVER_URL;
		}
		return context.getEnvironment().getProperty(SERVER_URL_KEY, DEFAULT_SERVER_URL);
	}
}
