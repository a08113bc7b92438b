/*
 * Calls ConnectionCheckTask makes in this order: custom log on, discovery, registration, polling
 * of pending checks, teardown after a successful registration, clearing, saving the status, custom
 * log off.
 */
package com.alroza.ppbe.core.connectioncheck;

/**
 * The steps a {@link ConnectionCheckTask} asks of the center while it checks a target.
 */
public interface ConnectionCheckListener {

	void setTarget(Long logNumber, String address, ConnectionCheckTarget type);

	String getTargetAddress();

	ConnectionCheckTarget getTargetType();

	/**
	 * False makes the task record UDP as FAULT without polling for a response.
	 */
	boolean checkDiscoverable();

	boolean isSearchResponseReceived();

	void cancelSearch();

	RegistrationResult registerWithTarget();

	void unregisterFromTarget();

	void stopMonitoringTarget();

	int countPendingChecks();

	void clearPendingChecks();

	void saveResult(ConnectionCheckStatus report);

	void logDebug(boolean isSend, String port, String content, String hideContent);

	void registerCustomLog();

	void unregisterCustomLog();
}
