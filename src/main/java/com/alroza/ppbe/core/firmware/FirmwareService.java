/*
 * Runs FTP sessions against management cards on one background thread. startConnectionCheck only
 * logs in and reports each result to the FirmwareCheckCallback. startFirmwareUpdate and
 * updateFirmware store files on the cards and report to the FirmwareUpdateListener. Every job
 * copies its input list and is queued on the same executor, so jobs run one after another in
 * submission order. All network work goes through login, which speaks the FTP control protocol
 * directly over sockets.
 */
package com.alroza.ppbe.core.firmware;

import com.alroza.ppbe.core.firmware.model.FirmwareUpdateParameter;
import com.alroza.ppbe.core.firmware.rmc.RmcConnectionParams;
import com.alroza.utility.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Checks logins on management cards and uploads firmware to them over FTP. The card installs
 * an uploaded firmware by itself. SCP is not available: the build has no SSH client.
 */
public class FirmwareService {

	/**
	 * Outcome codes passed to onConnectFail and recordFailure; ERROR_NONE means success and is
	 * never reported as a failure.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_CONNECT = 1;
	public static final int ERROR_LOGIN = 2;
	public static final int ERROR_UPLOAD = 3;
	public static final int ERROR_FILE = 4;

	private static final String FIRMWARE_DIRECTORY = "." + File.separator + "firmware";

	private final FirmwareUpdateListener updateListener;
	private final FirmwareCheckCallback checkCallback;
	/**
	 * A daemon thread does not keep the JVM alive, and having one thread means at most one FTP
	 * session runs at a time.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor((r) -> {
		Thread t = new Thread(r, "FirmwareService");
		t.setDaemon(true);
		return t;
	});
	/**
	 * volatile because the worker thread increments the done counters while callers poll them from
	 * other threads.
	 */
	private volatile int checkTotal = 0;
	private volatile int checkDone = 0;
	private volatile int updateTotal = 0;
	private volatile int updateDone = 0;

	public FirmwareService(FirmwareUpdateListener updateListener, FirmwareCheckCallback checkCallback) {
		this.updateListener = updateListener;
		this.checkCallback = checkCallback;
	}

	public String getFirmwareDirectory() {
		return FIRMWARE_DIRECTORY;
	}

	public String getFirmwareFolder() {
		return getFirmwareDirectory();
	}

	public boolean checkConnection(RmcConnectionParams params) {
		return login(params.getIp(), params.getFtpPort(), params.getConnectionTimeout(), params.getAccount(), params.getPassword(), null, null) == ERROR_NONE;
	}

	public synchronized boolean startConnectionCheck(List<RmcConnectionParams> paramsList) {
		if (!isConnectionCheckFinished()) {
			return false;
		}
		final List<RmcConnectionParams> list = new ArrayList<>(paramsList);
		// The total is set before the job is queued, so isConnectionCheckFinished turns false at
		// once. An empty list leaves 0 of 0, which counts as finished with progress 100.
		checkTotal = list.size();
		checkDone = 0;
		executor.execute(() -> {
			for (RmcConnectionParams params : list) {
				int error = login(params.getIp(), params.getFtpPort(), params.getConnectionTimeout(), params.getAccount(), params.getPassword(), null, null);
				try {
					if (error == ERROR_NONE) {
						checkCallback.onConnectSuccess(params);
					} else {
						checkCallback.onConnectFail(params, error);
					}
				} catch (Exception e) {
					Logger.println(e);
				}
				checkDone++;
			}
		});
		return true;
	}

	public boolean isConnectionCheckFinished() {
		return checkDone >= checkTotal;
	}

	public double getConnectionCheckProgress() {
		return checkTotal == 0 ? 100.0 : checkDone * 100.0 / checkTotal;
	}

	public synchronized boolean startFirmwareUpdate(List<RmcConnectionParams> paramsList) {
		if (!isFirmwareUpdateFinished()) {
			return false;
		}
		final List<RmcConnectionParams> list = new ArrayList<>(paramsList);
		updateTotal = list.size();
		updateDone = 0;
		executor.execute(() -> {
			for (RmcConnectionParams p : list) {
				upload(p.getIp(), p.getFtpPort(), p.getConnectionTimeout(), p.getUploadTimeout(), p.getMaxRetryCount(),
						p.getAccount(), p.getPassword(), p.getFilePaths(), p.getOriginalFileNames(), p.getTargetFirmwareVersion());
				updateDone++;
			}
		});
		return true;
	}

	public boolean isFirmwareUpdateFinished() {
		return updateDone >= updateTotal;
	}

	public double getFirmwareUpdateProgress() {
		return updateTotal == 0 ? 100.0 : updateDone * 100.0 / updateTotal;
	}

	public void updateFirmware(List<FirmwareUpdateParameter> parameterList) {
		final List<FirmwareUpdateParameter> list = new ArrayList<>(parameterList);
		// Unlike startFirmwareUpdate, this has no counters or busy check: the job is simply queued
		// and reports only through the listener.
		executor.execute(() -> {
			for (FirmwareUpdateParameter p : list) {
				upload(p.getIp(), p.getFtpPort(), p.getConnectionTimeout(), p.getUploadTimeout(), p.getMaxRetryCount(),
						p.getAccount(), p.getPassword(), p.getFilePaths(), p.getFileNames(), p.getTargetVersion());
			}
		});
	}

	public void shutdown() {
		executor.shutdownNow();
	}

	private void upload(String ip, Integer ftpPort, Integer connectionTimeout, Integer uploadTimeout, Integer maxRetryCount,
			String account, String password, List<String> filePaths, List<String> fileNames, String version) {
		// A null, 0 or negative value gives one attempt; 3 gives up to three.
		int attempts = Math.max(1, maxRetryCount == null ? 1 : maxRetryCount);
		int error = ERROR_FILE;
		for (int i = 0; i < attempts; i++) {
			error = ERROR_NONE;
			// Each attempt sends every file again from the first, using one FTP session per file,
			// and stops at the first failure.
			for (int n = 0; n < filePaths.size() && error == ERROR_NONE; n++) {
				File file = new File(filePaths.get(n));
				if (!file.isFile()) {
					Logger.println("Firmware file missing: " + file.getPath());
					error = ERROR_FILE;
					break;
				}
				// Where the name list is shorter than the file list, the local file name is used.
				String remoteName = n < fileNames.size() ? fileNames.get(n) : file.getName();
				error = login(ip, ftpPort, connectionTimeout, account, password, file, remoteName, uploadTimeout);
			}
			// A missing file or a rejected login would fail again, so only connect and upload
			// errors are retried.
			if (error == ERROR_NONE || error == ERROR_FILE || error == ERROR_LOGIN) {
				break;
			}
		}
		try {
			if (error == ERROR_NONE) {
				updateListener.recordSuccess(ip, version);
			} else {
				updateListener.recordFailure(ip, version, error);
			}
		} catch (Exception e) {
			Logger.println(e);
		}
	}

	private int login(String ip, Integer port, Integer timeoutSec, String account, String password, File file, String remoteName) {
		// Uses the connection timeout as the upload timeout too; the upload timeout only matters
		// when a file is passed.
		return login(ip, port, timeoutSec, account, password, file, remoteName, timeoutSec);
	}

	/**
	 * One FTP session: log in and, when a file is given, store it under remoteName.
	 */
	private int login(String ip, Integer port, Integer timeoutSec, String account, String password, File file, String remoteName, Integer uploadTimeoutSec) {
		// Converts seconds to milliseconds, with 30 s when unset: 10 becomes 10000. This same
		// value bounds the connect and every control read.
		int timeoutMs = 1000 * (timeoutSec == null || timeoutSec <= 0 ? 30 : timeoutSec);
		int ftpPort = port == null || port <= 0 ? 21 : port;
		try (Socket control = new Socket()) {
			control.connect(new InetSocketAddress(ip, ftpPort), timeoutMs);
			control.setSoTimeout(timeoutMs);
			BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(control.getOutputStream(), StandardCharsets.UTF_8);
			if (reply(in) != 220) {
				return ERROR_CONNECT;
			}
			int code = command(out, in, "USER " + account);
			// 331 asks for a password. A server that accepts USER alone answers 230, and PASS is
			// then skipped.
			if (code == 331) {
				code = command(out, in, "PASS " + password);
			}
			if (code != 230) {
				return ERROR_LOGIN;
			}
			if (file != null) {
				if (command(out, in, "TYPE I") != 200) {
					return ERROR_UPLOAD;
				}
				String pasv = commandLine(out, in, "PASV");
				if (!pasv.startsWith("227")) {
					return ERROR_UPLOAD;
				}
				// The 227 reply ends with (h1,h2,h3,h4,p1,p2). Only the port is used, computed as
				// p1*256+p2: 19,137 gives 5001. A malformed reply throws and ends as
				// ERROR_CONNECT.
				String[] parts = pasv.substring(pasv.indexOf('(') + 1, pasv.indexOf(')')).split(",");
				int dataPort = Integer.parseInt(parts[4].trim()) * 256 + Integer.parseInt(parts[5].trim());
				try (Socket data = new Socket()) {
					data.connect(new InetSocketAddress(ip, dataPort), timeoutMs);
					int stor = command(out, in, "STOR " + remoteName);
					// 150 and 125 are the preliminary replies that let the transfer start.
					if (stor != 150 && stor != 125) {
						return ERROR_UPLOAD;
					}
					// Closing the data stream here marks the end of the file. The server sends its
					// 226 only after that, so the close has to come before the read below.
					try (InputStream fileIn = new FileInputStream(file); OutputStream dataOut = data.getOutputStream()) {
						fileIn.transferTo(dataOut);
					}
				}
				// The final reply can take long, so the read timeout becomes the upload timeout,
				// which is 600 s when unset.
				control.setSoTimeout(1000 * (uploadTimeoutSec == null || uploadTimeoutSec <= 0 ? 600 : uploadTimeoutSec));
				if (reply(in) != 226) {
					return ERROR_UPLOAD;
				}
			}
			command(out, in, "QUIT");
			return ERROR_NONE;
		} catch (IOException | RuntimeException e) {
			Logger.println("Firmware FTP " + ip + ": " + e);
			return ERROR_CONNECT;
		}
	}

	private int command(Writer out, BufferedReader in, String line) throws IOException {
		String reply = commandLine(out, in, line);
		// The code is the first three characters: "230 Login ok" gives 230. A non-numeric start
		// throws NumberFormatException.
		return Integer.parseInt(reply.substring(0, 3));
	}

	private String commandLine(Writer out, BufferedReader in, String line) throws IOException {
		out.write(line + "\r\n");
		out.flush();
		return replyLine(in);
	}

	private int reply(BufferedReader in) throws IOException {
		return Integer.parseInt(replyLine(in).substring(0, 3));
	}

	private String replyLine(BufferedReader in) throws IOException {
		String line = in.readLine();
		if (line == null || line.length() < 3) {
			throw new IOException("connection closed");
		}
		// A dash after the code starts a multi-line reply. The following lines are skipped up to
		// one that starts with the same code and a space, and the first line is returned.
		if (line.length() > 3 && line.charAt(3) == '-') {
			String end = line.substring(0, 3) + " ";
			String next;
			while ((next = in.readLine()) != null && !next.startsWith(end)) {
				// multi-line reply
			}
		}
		return line;
	}
}
