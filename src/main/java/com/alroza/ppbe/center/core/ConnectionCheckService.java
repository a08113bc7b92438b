/*
 * Runs the individual steps of a connection check against one target and records each step in a
 * debug log store. setTarget must be called first, because every later step and debug entry reads
 * the log number, address and target type it sets. The steps search for the target over SNMP,
 * register with it, and then count down the publish packets that the agent receiver reports from
 * the target's address. saveResult stores the final per-category results, then trims older checks
 * together with their debug entries and log files.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.model.field.ConnectionCheckCommunicationType;
import com.alroza.ppbe.center.database.model.field.ConnectionCheckTargetResult;
import com.alroza.ppbe.center.database.model.field.ConnectionCheckTargetType;
import com.alroza.ppbe.center.database.model.filedb.DbConnectionCheckDebugLog;
import com.alroza.ppbe.center.database.model.filedb.DbConnectionCheckLog;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.service.DbConnectionCheckDebugLogService;
import com.alroza.ppbe.center.database.service.DbConnectionCheckLogService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckResultType;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckStatus;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckTarget;
import com.alroza.ppbe.core.connectioncheck.ConnectionCheckListener;
import com.alroza.ppbe.core.connectioncheck.RegistrationResult;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.RegisterResponseAnalysis;
import com.alroza.ppbe.core.util.RestfulUtil;
import com.alroza.ppbe.core.AppCore;
import com.alroza.utility.Logger;
import com.alroza.utility.net.LocalNetworkInfo;
import com.alroza.utility.net.NetworkApiResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionCheckService implements ConnectionCheckListener {

	private DbSystemPreferenceService dbSystemPreferenceService = SpringUtilCenter.getBean(DbSystemPreferenceService.class);
	private DbConnectionCheckLogService dbConnectionCheckLogService = SpringUtilCenter.getBean(DbConnectionCheckLogService.class);
	private DbConnectionCheckDebugLogService dbConnectionCheckDebugLogService = SpringUtilCenter.getBean(DbConnectionCheckDebugLogService.class);

	/**
	 * Identifies the check run. It is copied into every debug entry and the saved result, and it
	 * forms part of the custom log name and the file prefix used by deleteLogFiles.
	 */
	private Long logNumber = 0L;
	private String targetAddress = "";
	private ConnectionCheckTarget targetType = ConnectionCheckTarget.LOCAL;
	// the publish packets still awaited from the target after its registration
	private final AtomicInteger pendingPackets = new AtomicInteger();

	public ConnectionCheckService() {
		// Any packet from the current target address counts down pendingPackets, whatever its
		// content. The address is compared when each packet arrives, so a later setTarget
		// redirects the count. Packets seen before registration are also counted, but
		// registerWithTarget resets the counter to 2.
		AppCore.getInstance().agentReceiver.addListener((content, ip) -> {
			if (ip.equals(targetAddress)) {
				pendingPackets.decrementAndGet();
			}
		});
	}

	/**
	 * The target-specific branches in other methods, logDebug and the custom log name all read
	 * these three fields.
	 */
	@Override
	public void setTarget(Long logNumber, String address, ConnectionCheckTarget type) {
		this.logNumber = logNumber;
		this.targetAddress = address;
		this.targetType = type;
	}

	public String getTargetAddress() {
		return targetAddress;
	}

	public ConnectionCheckTarget getTargetType() {
		return targetType;
	}

	public boolean checkDiscoverable() {
		boolean result = false;
		NetworkApiResult networkApiResult = null;
		// A null or empty address skips the search and leaves networkApiResult null, so the final
		// branch logs a plain failure.
		if (this.targetAddress != null && !this.targetAddress.isEmpty()) {
			networkApiResult = CenterManager.getInstance().getSnmpManager().search(targetType, targetAddress);

			if (networkApiResult != null && networkApiResult.isFinished()) {
				result = true;
			}
		}

		// The port stored in the debug entry follows the target type: 3052 for LOCAL, 53566 for
		// RMCARD, and empty for any other type.
		String port = "";
		if (this.targetType.equals(ConnectionCheckTarget.LOCAL)) {
			port = Integer.toString(3052);
		}
		else if (this.targetType.equals(ConnectionCheckTarget.RMCARD)) {
			port = Integer.toString(53566);
		}

		if (result) {
			logDebug(true, port, "Send search packet successfully, wait for response packet to check if the target is discoverable");
		}
		else if (networkApiResult != null && ! networkApiResult.getErrorMessage().isEmpty()) {
			// The search ended unfinished and reported an error, so the error text is stored as
			// hidden content next to the visible message.
			logDebug(true, port, "Unable to check if the target is discoverable because sending search packet failed, please check UDP "+ port,
					networkApiResult.getErrorMessage());
		}
		else {
			logDebug(true, port, "Unable to check if the target is discoverable because sending search packet failed, please check UDP "+ port);
		}

		return result;
	}

	public boolean isSearchResponseReceived() {
		// A false result writes nothing, so repeated calls while waiting add no entries.
		boolean result = CenterManager.getInstance().getSnmpManager().isResponseReceived();

		if (result) {
			String port = "";
			if (this.targetType.equals(ConnectionCheckTarget.LOCAL)) {
				port = Integer.toString(3052);
			}
			else if (this.targetType.equals(ConnectionCheckTarget.RMCARD)) {
				port = Integer.toString(53566);
			}

			logDebug(false, port, "Successfully received response to the search packet, the target is discoverable");
		}

		return result;
	}

	public void cancelSearch() {

		// Cancels by target type only; the address is not passed.
		CenterManager.getInstance().getSnmpManager().cancelSearch(targetType);
	}

	public RegistrationResult registerWithTarget() {
		RegistrationResult result = null;
		// Reset before registering so the two expected publish packets are counted from this
		// attempt, and counts from earlier traffic are discarded.
		pendingPackets.set(2);

		if (this.targetAddress != null && !this.targetAddress.isEmpty()) {
			DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
			if (this.targetType.equals(ConnectionCheckTarget.LOCAL)) {
				// The LOCAL and RMCARD branches build the same session from the stored uid and
				// encryption key. They differ only in which registerClient method sends it.
				DemandType demandType = new SnmpSettingAccess();
				demandType.setSnmpId(0L);
				DeviceSession deviceSession = new DeviceSession(dbSystemPreference.getUid(), targetAddress, demandType, "management");
				deviceSession.getSecurityConfig().setEncryptionKey(dbSystemPreference.getEncryptionKey());
				deviceSession.setProtectedSystem(false);
				deviceSession.setMode(1);
				deviceSession.setFlag((short)0);

				result = CenterManager.getInstance().getCoreContext().registerClient.registerLocal(deviceSession);
			}
			else if (this.targetType.equals(ConnectionCheckTarget.RMCARD)) {
				DemandType demandType = new SnmpSettingAccess();
				demandType.setSnmpId(0L);
				DeviceSession deviceSession = new DeviceSession(dbSystemPreference.getUid(), targetAddress, demandType, "management");
				deviceSession.getSecurityConfig().setEncryptionKey(dbSystemPreference.getEncryptionKey());
				deviceSession.setProtectedSystem(false);
				deviceSession.setMode(1);
				deviceSession.setFlag((short)0);

				result = CenterManager.getInstance().getCoreContext().registerClient.registerRmcard(deviceSession);
			}
		}
		else {
			// With no address nothing is sent, and a failed result is built here so the message
			// selection below still runs.
			result = new RegistrationResult();
			result.setSuccess(false);
		}

		String key = "";
		List<RegisterResponseAnalysis> resultCodes = result.getAnalysisResults();
		// Analysis codes go into the hidden text unless the list is empty or holds AUTH_FAIL
		// alone. For example, codes A and B give "Register http response analysis results:A/B/;"
		// followed by the detail text.
		if (! resultCodes.isEmpty() && !(resultCodes.contains(RegisterResponseAnalysis.AUTH_FAIL) && resultCodes.size() == 1)) {
			key += "Register http response analysis results:";
			for (RegisterResponseAnalysis item : resultCodes) {
				key += item.toString() + "/";
			}
			key += ";";
		}

		key += result.getDetail().toString();

		String centerAddress = LocalNetworkInfo.getInstance().getLocalhostIpContent();

		// Messages are chosen in this order: success; AUTH_FAIL present, even alongside other
		// codes; any other code, meaning the port answered; otherwise no answer. Every entry is
		// logged as a send on port 3052, whatever the target type.
		if (result.isSuccess()) {
			logDebug(true, Integer.toString(3052), "Successfully registered " + centerAddress + " with the target, wait for two publish packets from the target", key);
		}
		else if (resultCodes.contains(RegisterResponseAnalysis.AUTH_FAIL)) {
			logDebug(true, Integer.toString(3052), "Failed to register " + centerAddress + " with the target, please check PowerPanel Secret Phrase", key);
		}
		else if (!resultCodes.isEmpty()) {
			logDebug(true, Integer.toString(3052), "Failed to register " + centerAddress + " with the target but TCP port 3052 is open, please check the target", key);
		}
		else {
			logDebug(true, Integer.toString(3052), "Failed to register " + centerAddress + " with the target, please check TCP 3052 or Connecting Target", key);
		}
		return result;
	}

	public void unregisterFromTarget() {

		// Only LOCAL targets are unregistered, through a REST call to port 3052 that passes the
		// stored encryption key and uid. Other types and empty addresses do nothing.
		if (this.targetAddress != null && !this.targetAddress.isEmpty()) {
			DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
			if (this.targetType.equals(ConnectionCheckTarget.LOCAL)) {
				try {
					RestfulUtil.request("local",
							RestfulUtil.buildUrl("http", targetAddress, 3052, "local/rest/v1/connected/equipment/connectionCheckUnregister", null),
							dbSystemPreference.getEncryptionKey(),
							dbSystemPreference.getUid(),
							String.class,
							null,
							null,
							null);
				} catch (Exception ex) {
					// best effort; failures are ignored
				}
			}
		}
	}

	public void stopMonitoringTarget() {

		DeviceRegisterManager.getInstance().getPoller().removeTarget(targetAddress);
	}

	public int countPendingChecks() {

		// Extra packets from the target can push the counter below zero. For example, three
		// packets after a reset to 2 leave -1, and this returns 0.
		return Math.max(0, pendingPackets.get());
	}

	public void clearPendingChecks() {

		pendingPackets.set(0);
	}

	public void saveResult(ConnectionCheckStatus report) {
		// One timestamp is used for the stored record and copied back into the report, so both
		// carry the same creation date.
		Date nowDate = new Date();

		DbConnectionCheckLog log = new DbConnectionCheckLog();
		log.setLogNumber(this.logNumber);
		log.setCreateDate(nowDate);
		// A target type other than LOCAL or RMCARD leaves the stored type unset.
		if (report.getTargetType().equals(ConnectionCheckTarget.LOCAL)) {
			log.setTargetType(ConnectionCheckTargetType.LOCAL);
		}
		else if (report.getTargetType().equals(ConnectionCheckTarget.RMCARD)) {
			log.setTargetType(ConnectionCheckTargetType.RMCARD);
		}
		log.setTargetAddress(report.getAddress());
		log.setFirewallResult(toConnectionCheckResult(report.getFirewallResult()));
		log.setAntivirusResult(toConnectionCheckResult(report.getAntivirusResult()));
		log.setNetworkPortTCPResult(toConnectionCheckResult(report.getNetworkPortTcpResult()));
		log.setNetworkPortUDPResult(toConnectionCheckResult(report.getNetworkPortUdpResult()));
		log.setPowerPanelSecretPhraseResult(toConnectionCheckResult(report.getSecretPhraseResult()));
		log.setReceiveDataResult(toConnectionCheckResult(report.getReceivingDataResult()));
		dbConnectionCheckLogService.save(log);

		report.setCreateDate(nowDate);

		// Trimming runs after every save with a limit of 10, so the record just saved is already
		// in the store when the kept set is chosen.
		cleanupOldLogs(10);
	}

	public void cleanupOldLogs(int limit) {
		try {
			// The log numbers of the records returned for the limit form the kept set. Every other
			// result record, every debug entry with another log number, and the log files of the
			// removed records are deleted.
			List<DbConnectionCheckLog> logs = dbConnectionCheckLogService.getDbConnectionCheckLogs(limit);

			List<Long> logNumbers = new ArrayList<>();
			for (DbConnectionCheckLog item : logs) {
				logNumbers.add(item.getLogNumber());
			}

			List<Long> needDeleteLogNumber = new ArrayList<>();
			List<DbConnectionCheckLog> deleteLogs = dbConnectionCheckLogService.getDbConnectionCheckLogsNotIn(logNumbers);
			for (DbConnectionCheckLog item : deleteLogs) {
				needDeleteLogNumber.add(item.getLogNumber());
			}
			dbConnectionCheckLogService.deleteDbConnectionCheckLogs(deleteLogs);

			List<DbConnectionCheckDebugLog> debugLogs = dbConnectionCheckDebugLogService.getDbConnectionCheckDebugLogsNotIn(logNumbers);
			dbConnectionCheckDebugLogService.deleteDbConnectionCheckDebugLogs(debugLogs);

			deleteLogFiles(needDeleteLogNumber);
		}
		catch (Exception ex) {

			// A failure stops the remaining cleanup steps and is only printed; the save that
			// triggered the cleanup has already completed.
			Logger.println(ex);
		}
	}

	public void deleteLogFiles(List<Long> removeLogNumbersList) {
		try {
			File folder = new File(Logger.LOG_PATH);
			String suffix = ".log";

			List<File> deleteList = new ArrayList<>();
			for (Long needRemoveLogNumebr : removeLogNumbersList) {
				// The trailing underscore keeps numbers apart: for log number 1 the prefix matches
				// management_ConnectionCheck_1_x.log but not management_ConnectionCheck_12_x.log.
				// The base name is the same one registerCustomLog uses.
				String prefix = "management_ConnectionCheck_" + needRemoveLogNumebr + "_";

				List<File> removeFiles = new ArrayList<>(Arrays.asList(folder.listFiles((File dir, String name) -> name.startsWith(prefix) && name.endsWith(suffix))));

				deleteList.addAll(removeFiles);
			}

			for (File item : deleteList) {
				// Each file is deleted inside its own try, so an exception on one file does not
				// stop the rest.
				try {

					item.delete();
				}
				catch (Exception ex) {
					Logger.println(ex);
				}
			}
		}
		catch (Exception ex) {

			Logger.println(ex);
		}
	}

	private ConnectionCheckTargetResult toConnectionCheckResult(ConnectionCheckResultType result) {
		// Maps each result to the value with the same name; any value not listed falls back to
		// NOT_DO_YET.
		if (result.equals(ConnectionCheckResultType.NOT_DO_YET)) {
			return ConnectionCheckTargetResult.NOT_DO_YET;
		}
		else if (result.equals(ConnectionCheckResultType.PASS)) {
			return ConnectionCheckTargetResult.PASS;
		}
		else if (result.equals(ConnectionCheckResultType.UNKONWN)) {
			return ConnectionCheckTargetResult.UNKONWN;
		}
		else if (result.equals(ConnectionCheckResultType.FAULT)) {
			return ConnectionCheckTargetResult.FAULT;
		}
		else if (result.equals(ConnectionCheckResultType.CANCELED)) {
			return ConnectionCheckTargetResult.CANCELED;
		}
		else {
			return ConnectionCheckTargetResult.NOT_DO_YET;
		}
	}

	/**
	 * Each entry is tagged with the current log number, address and target type, and isSend
	 * selects SEND or RECEIVE. A type other than LOCAL or RMCARD leaves the entry's type unset.
	 */
	@Override
	public void logDebug(boolean isSend, String port, String content, String hideContent) {
		DbConnectionCheckDebugLog log = new DbConnectionCheckDebugLog();
		log.setLogNumber(this.logNumber);
		log.setCreateDate(new Date());
		if (targetType.equals(ConnectionCheckTarget.LOCAL)) {
			log.setTargetType(ConnectionCheckTargetType.LOCAL);
		}
		else if (targetType.equals(ConnectionCheckTarget.RMCARD)) {
			log.setTargetType(ConnectionCheckTargetType.RMCARD);
		}
		log.setTargetAddress(targetAddress);
		if (isSend) {
			log.setCommunicationType(ConnectionCheckCommunicationType.SEND);
		}
		else {
			log.setCommunicationType(ConnectionCheckCommunicationType.RECEIVE);
		}
		log.setPort(port);
		log.setInformation(content);

		if (hideContent == null) {
			hideContent = "";
		}
		log.setHideInformation(hideContent);
		dbConnectionCheckDebugLogService.save(log);
	}

	public void logDebug(boolean isSend, String port, String content) {

		logDebug(isSend, port, content, "");
	}

	public void registerCustomLog() {

		// The name depends on the current logNumber, so unregisterCustomLog must run before
		// setTarget changes that number, or it targets a different name.
		Logger.addCustomLog("management_ConnectionCheck_" + logNumber);
	}

	public void unregisterCustomLog() {

		Logger.removeCustomLog("management_ConnectionCheck_" + logNumber);
	}
}
