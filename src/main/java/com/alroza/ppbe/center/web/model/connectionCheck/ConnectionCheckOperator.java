/*
 * Connects the web layer to connection checks: it starts and cancels checks through the
 * CenterManager singleton, and it turns stored check logs and debug logs into localized view
 * objects. It also packs log files and a database text dump into a zip Resource for download. Each
 * public method that produces text first calls getCookieLanguage and then uses the inherited
 * i18nMsg and locale, which the private converters and time formatters read. Both export methods
 * follow the same order: delete the old zip, gather matching .log files from Logger.LOG_PATH,
 * write the database text file, zip everything, then load the zip as a Resource.
 */
package com.alroza.ppbe.center.web.model.connectionCheck;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.field.ConnectionCheckCommunicationType;
import com.alroza.ppbe.center.database.model.field.ConnectionCheckTargetResult;
import com.alroza.ppbe.center.database.model.field.ConnectionCheckTargetType;
import com.alroza.ppbe.center.database.model.filedb.DbConnectionCheckDebugLog;
import com.alroza.ppbe.center.database.model.filedb.DbConnectionCheckLog;
import com.alroza.ppbe.center.database.service.DbConnectionCheckDebugLogService;
import com.alroza.ppbe.center.database.service.DbConnectionCheckLogService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckTarget;
import com.alroza.ppbe.core.util.ZipArchiver;
import com.alroza.ppbe.web.model.fileCenter.FileStorageService;
import com.alroza.utility.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

/**
 * Spring bean that serves connection check requests; its localized output depends on the inherited
 * i18nMsg and locale being set by getCookieLanguage before any converter runs.
 */
@Component
public class ConnectionCheckOperator extends OperatorBase {

	@Autowired
	private DbConnectionCheckLogService dbConnectionCheckLogService;
	
	@Autowired
	private DbConnectionCheckDebugLogService dbConnectionCheckDebugLogService;
	
	/**
	 * Turns the finished zip path into the Resource returned by the export methods.
	 */
	@Autowired
	private FileStorageService fileStorageService;
	
	/**
	 * Fixed display labels for target types; unlike the check results, these are not looked up in
	 * i18nMsg.
	 */
	private final String TARGET_TYPE_LOCAL = "PPB LOCAL";
	private final String TARGET_TYPE_RMCARD = "RMCard";
	
	/**
	 * Maps the front-end target type onto the core ConnectionCheckTarget; a type other than LOCAL
	 * or RMCARD starts nothing and reports nothing.
	 */
	public void startConnectionCheck(ConnectionCheckFESetting connectionCheckFESetting) {
		if(connectionCheckFESetting.getTargetType().equals(ConnectionCheckFETargetType.LOCAL)) {
			CenterManager.getInstance().startConnectionCheck(connectionCheckFESetting.getTargetAddress(), ConnectionCheckTarget.LOCAL);
		} else if(connectionCheckFESetting.getTargetType().equals(ConnectionCheckFETargetType.RMCARD)) {
			CenterManager.getInstance().startConnectionCheck(connectionCheckFESetting.getTargetAddress(), ConnectionCheckTarget.RMCARD);
		}
	}
	
	public void cancelConnectionCheck() {
		CenterManager.getInstance().cancelConnectionCheck();
	}
	
	/**
	 * Result building is delegated to CenterManager, which is handed the localized message bundle
	 * and locale set just before.
	 */
	public ConnectionCheckFEResult getConnectionCheckResult() {
		getCookieLanguage();
		
		return CenterManager.getInstance().buildConnectionCheckResult(i18nMsg, locale);
	}
	
	/**
	 * Passes 5000 to the log service and converts each stored log into a view row with 12-hour and
	 * 24-hour times and one localized "label : result" line per check. LOCAL and RMCARD logs get
	 * six lines, in the order firewall, antivirus, TCP, UDP, secret phrase, data receipt; any
	 * other type gets five, with no UDP line.
	 */
	public List<ConnectionCheckLog> getConnectionCheckLogs() {
		getCookieLanguage();
		
		List<ConnectionCheckLog> specialLogs = new ArrayList<>();
		List<DbConnectionCheckLog> dbLogs = dbConnectionCheckLogService.getDbConnectionCheckLogs(5000);
		
		for(DbConnectionCheckLog dbLog: dbLogs) {
			ConnectionCheckTargetType targetType = dbLog.getTargetType();
			
			ConnectionCheckLog specialLog = new ConnectionCheckLog();
			specialLog.setLogNumber(dbLog.getLogNumber());
			specialLog.setTime(getLogTime(dbLog.getCreateDate()));
			specialLog.setTime24H(getLogTime24H(dbLog.getCreateDate()));
			specialLog.setTargetAddress(dbLog.getTargetAddress());
			specialLog.setTargetType(convertConnectionCheckTargetType2String(targetType));
			
			List<String> results = new ArrayList<>();
			results.add(convertConnectionCheckTargetResult2String("firewallCheck__web_connection_check", dbLog.getFirewallResult()));
			results.add(convertConnectionCheckTargetResult2String("antivirusCheck__web_connection_check", dbLog.getAntivirusResult()));
			results.add(convertConnectionCheckTargetResult2String("networkPortCheckTCP__web_connection_check", dbLog.getNetworkPortTCPResult()));
			
			// The UDP line uses a different label key for each target type, so the same stored UDP
			// result reads differently for LOCAL and RMCARD.
			if(targetType.equals(ConnectionCheckTargetType.LOCAL)) results.add(convertConnectionCheckTargetResult2String("networkPortCheckUDPLocal__web_connection_check", dbLog.getNetworkPortUDPResult()));
			else if(targetType.equals(ConnectionCheckTargetType.RMCARD)) results.add(convertConnectionCheckTargetResult2String("networkPortCheckUDPRmcard__web_connection_check", dbLog.getNetworkPortUDPResult()));
			
			results.add(convertConnectionCheckTargetResult2String("powerpanelSecretPhraseCheck__web_connection_check", dbLog.getPowerPanelSecretPhraseResult()));
			results.add(convertConnectionCheckTargetResult2String("receivingDataFromTarget__web_connection_check", dbLog.getReceiveDataResult()));
			specialLog.setResult(results);
			
			specialLogs.add(specialLog);
		}
		
		return specialLogs;
	}
	
	/**
	 * Converts every stored debug log into a view row, localizing the target and communication
	 * types while copying port, information and hidden information unchanged.
	 */
	public List<ConnectionCheckDebugLog> getConnectionCheckDebugLogs() {
		getCookieLanguage();
		
		List<ConnectionCheckDebugLog> specialDebugLogs = new ArrayList<>();
		List<DbConnectionCheckDebugLog> dbDebugLogs = dbConnectionCheckDebugLogService.getDbConnectionCheckDebugLogs();
		
		for(DbConnectionCheckDebugLog dbDebugLog: dbDebugLogs) {
			ConnectionCheckTargetType targetType = dbDebugLog.getTargetType();
			
			ConnectionCheckDebugLog specialDebugLog = new ConnectionCheckDebugLog();
			specialDebugLog.setLogNumber(dbDebugLog.getLogNumber());
			specialDebugLog.setTime(getLogTime(dbDebugLog.getCreateDate()));
			specialDebugLog.setTime24H(getLogTime24H(dbDebugLog.getCreateDate()));
			specialDebugLog.setTargetAddress(dbDebugLog.getTargetAddress());
			specialDebugLog.setTargetType(convertConnectionCheckTargetType2String(targetType));
			specialDebugLog.setCommucationType(convertConnectionCheckCommunicationType2String(dbDebugLog.getCommunicationType()));
			specialDebugLog.setPort(dbDebugLog.getPort());
			specialDebugLog.setInformation(dbDebugLog.getInformation());
			specialDebugLog.setHideInformation(dbDebugLog.getHideInformation());
			
			specialDebugLogs.add(specialDebugLog);
		}
		
		return specialDebugLogs;
	}
	
	/**
	 * Example with logNumber 42: the prefix is "management_ConnectionCheck_42_", the zip is
	 * "management_ConnectionCheck_42_.zip" and the text dump is
	 * "management_ConnectionCheck_42_DbLog.txt", all in Logger.LOG_PATH. The ".log" suffix filter
	 * keeps the zip and the text dump out of the collected files. Returns null when zipping fails
	 * or there is nothing to zip.
	 */
	public Resource exportConnectionCheckLog(Long logNumber) {
		Resource resource = null;
		File dir = new File(Logger.LOG_PATH);
		final String logPrefix = "management_ConnectionCheck_" + logNumber + "_";
		final String logSuffix = ".log";

		// Build the paths of the zip file and the database log text file
		final String zipFilePath = Logger.LOG_PATH + File.separatorChar + logPrefix + ".zip";
		final String dbLogFilePath = Logger.LOG_PATH + File.separatorChar + logPrefix + "DbLog.txt";
		File zipFile = new File(zipFilePath);

		// delete .zip file if it exists
		if (zipFile.exists()) {
		    // Removes the zip from an earlier export of the same log so the new archive is not
		    // mixed with stale content.
		    zipFile.delete();
		}
		
		// Collects only the log files whose names carry this log number's prefix and end in
		// ".log".
		List<File> files = new ArrayList<>(Arrays.asList(dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(logPrefix)
						&& name.endsWith(logSuffix);
			}
		})));
		
		DbConnectionCheckLog dbConnectionCheckLog = dbConnectionCheckLogService.getDbConnectionCheckLogByLogNumber(logNumber);
		List<DbConnectionCheckDebugLog> dbConnectionCheckDebugLogs = dbConnectionCheckDebugLogService.getDbConnectionCheckDebugLogsByLogNumber(logNumber);
		
		// The text dump joins the archive only if it was written without an IOException.
		boolean isExistDbLogFile = exportDbConnectionCheckLogToTextFile(dbConnectionCheckLog, dbConnectionCheckDebugLogs, dbLogFilePath);
		if(isExistDbLogFile) files.add(new File(dbLogFilePath));
		
		// With no matching .log files and a failed text dump, no zip is built and the method
		// returns null.
		if (files.size() > 0) {
			ZipArchiver archiver = new ZipArchiver();
			try {
				archiver.zip(files.toArray(new File[] {}), zipFile, null,
						-1, null);
			} catch (IOException e) {
				Logger.println(e);
				return null;
			}

			// If loading fails, the exception is logged and null is returned even though the zip
			// exists on disk.
			try {
				resource = fileStorageService.loadFileAsResource(zipFilePath);
			} catch (Exception e) {
				Logger.println(e);
			}
		}

		return resource;
	}
	
	/**
	 * Uses the bare prefix "management_ConnectionCheck_", so it gathers the .log files for every
	 * log number. The archive is named "management_ConnectionCheck_.zip", which can never clash
	 * with a per-log zip because those always have a number after the prefix.
	 */
	public Resource exportAllConnectionCheckLog() {
		Resource resource = null;
		File dir = new File(Logger.LOG_PATH);
		final String logPrefix = "management_ConnectionCheck_";
		final String logSuffix = ".log";

		// Build the paths of the zip file and the database log text file
		final String zipFilePath = Logger.LOG_PATH + File.separatorChar + logPrefix + ".zip";
		final String dbLogFilePath = Logger.LOG_PATH + File.separatorChar + logPrefix + "DbLog.txt";
		File zipFile = new File(zipFilePath);

		// delete .zip file if it exists
		if (zipFile.exists()) {
		    zipFile.delete();
		}
		
		List<File> files = new ArrayList<>(Arrays.asList(dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(logPrefix)
						&& name.endsWith(logSuffix);
			}
		})));
		
		// The log service is passed 10, and the log numbers it returns decide which debug logs are
		// fetched. This keeps the text dump limited to those logs.
		List<DbConnectionCheckLog> dbConnectionCheckLogs = dbConnectionCheckLogService.getDbConnectionCheckLogs(10);
		List<Long> ids = new ArrayList<>();
		for(DbConnectionCheckLog dcl: dbConnectionCheckLogs) {
			ids.add(dcl.getLogNumber());
		}
		
		List<DbConnectionCheckDebugLog> dbConnectionCheckDebugLogs = dbConnectionCheckDebugLogService.getDbConnectionCheckDebugLogsIn(ids);
		
		boolean isExistDbLogFile = exportAllDbConnectionCheckLogToTextFile(dbConnectionCheckLogs, dbConnectionCheckDebugLogs, dbLogFilePath);
		if(isExistDbLogFile) files.add(new File(dbLogFilePath));
		
		if (files.size() > 0) {
			ZipArchiver archiver = new ZipArchiver();
			try {
				archiver.zip(files.toArray(new File[] {}), zipFile, null,
						-1, null);
			} catch (IOException e) {
				Logger.println(e);
				return null;
			}

			try {
				resource = fileStorageService.loadFileAsResource(zipFilePath);
			} catch (Exception e) {
				Logger.println(e);
			}
		}

		return resource;
	}
	
	/**
	 * Writes one log's toString, a separator line, a blank line, then each debug log on its own
	 * line. FileWriter overwrites any existing file at textFilePath. An IOException is printed and
	 * turned into false, which makes the caller leave the file out of the zip.
	 */
	private boolean exportDbConnectionCheckLogToTextFile(DbConnectionCheckLog dbConnectionCheckLog, List<DbConnectionCheckDebugLog> dbConnectionCheckDebugLogs, String textFilePath) {
		boolean isSuccess = true;
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(textFilePath))) {
			writer.write("DbConnectionCheckLog:");
			writer.newLine();
			writer.write(dbConnectionCheckLog.toString());
			writer.newLine();
			writer.write("=====================================");
			writer.newLine();
			writer.newLine();
			writer.write("DbConnectionCheckDebugLog:");
			writer.newLine();
			
			for(DbConnectionCheckDebugLog dbConnectionCheckDebugLog: dbConnectionCheckDebugLogs) {
				writer.write(dbConnectionCheckDebugLog.toString());
				writer.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * Same layout as the single-log dump, but every log in the list is written, in list order,
	 * before the separator.
	 */
	private boolean exportAllDbConnectionCheckLogToTextFile(List<DbConnectionCheckLog> dbConnectionCheckLogs, List<DbConnectionCheckDebugLog> dbConnectionCheckDebugLogs, String textFilePath) {
		boolean isSuccess = true;
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(textFilePath))) {
			writer.write("DbConnectionCheckLog:");
			writer.newLine();
			
			for(DbConnectionCheckLog dbConnectionCheckLog: dbConnectionCheckLogs) {
				writer.write(dbConnectionCheckLog.toString());
				writer.newLine();
			}
			
			writer.write("=====================================");
			writer.newLine();
			writer.newLine();
			writer.write("DbConnectionCheckDebugLog:");
			writer.newLine();
			
			for(DbConnectionCheckDebugLog dbConnectionCheckDebugLog: dbConnectionCheckDebugLogs) {
				writer.write(dbConnectionCheckDebugLog.toString());
				writer.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * Returns an empty string for any type other than LOCAL or RMCARD.
	 */
	private String convertConnectionCheckTargetType2String(ConnectionCheckTargetType type) {
		String result = "";
		
		if(type.equals(ConnectionCheckTargetType.LOCAL)) result = TARGET_TYPE_LOCAL;
		else if(type.equals(ConnectionCheckTargetType.RMCARD)) result = TARGET_TYPE_RMCARD;
		
		return result;
	}
	
	/**
	 * Produces "<localized item label> : <localized result>". For example, the firewall key with
	 * PASS yields the firewall label, " : ", and the pass text. A result outside PASS, FAULT,
	 * UNKONWN and CANCELED leaves the right side empty.
	 */
	private String convertConnectionCheckTargetResult2String(String item, ConnectionCheckTargetResult result) {
		String str = "";
		
		if(result.equals(ConnectionCheckTargetResult.PASS)) str = i18nMsg.getString("result_pass__web_connection_check");
		else if(result.equals(ConnectionCheckTargetResult.FAULT)) str = i18nMsg.getString("result_fault__web_connection_check");
		else if(result.equals(ConnectionCheckTargetResult.UNKONWN)) str = i18nMsg.getString("result_unknown__web_connection_check");
		else if(result.equals(ConnectionCheckTargetResult.CANCELED)) str = i18nMsg.getString("result_cancel__web_connection_check");
		
		return i18nMsg.getString(item) + " : " + str;
	}
	
	/**
	 * SEND and RECEIVE each map to their own message key; any other communication type yields an
	 * empty string.
	 */
	private String convertConnectionCheckCommunicationType2String(ConnectionCheckCommunicationType type) {
		String result = "";
		
		if(type.equals(ConnectionCheckCommunicationType.SEND)) result = i18nMsg.getString("communication_type_send_cancel__web_connection_check");
		else if(type.equals(ConnectionCheckCommunicationType.RECEIVE)) result = i18nMsg.getString("communication_type_receive_cancel__web_connection_check");
		
		return result;
	}
	
	/**
	 * Formats in 12-hour form with an AM/PM marker, then swaps the literal "AM" and "PM" for the
	 * localized texts. For example, 14:05:09 becomes "... 02:05:09 PM", and then PM is replaced.
	 * The swap only takes effect when the locale's formatter emits the English markers.
	 */
	private String getLogTime(Date date) {
		Calendar cal = Calendar.getInstance();
		// Copies the instant into a Calendar and back, so the formatted value is the same instant
		// in the formatter's default time zone.
		cal.setTimeInMillis(date.getTime());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", locale);
		String time = sdf.format(new Date(cal.getTimeInMillis()));
		
		return time.replace("AM", i18nMsg.getString("am__logs")).replace("PM", i18nMsg.getString("pm__logs"));
	}
	
	/**
	 * 24-hour counterpart with no marker: 14:05:09 stays "14:05:09", so no localization step is
	 * needed.
	 */
	private String getLogTime24H(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date.getTime());
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
		String time = sdf.format(new Date(cal.getTimeInMillis()));
		
		return time;
	}

}
