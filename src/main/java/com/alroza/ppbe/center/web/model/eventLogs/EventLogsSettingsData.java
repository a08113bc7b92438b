/*
 * Carries the retention settings between EventLogsOperator and the web layer: the expiration
 * choice, the sync flag and the record limit. It also holds a windowsCompatible flag that the
 * operator computes from the OS on compose and never saves.
 */
package com.alroza.ppbe.center.web.model.eventLogs;

public class EventLogsSettingsData {

	private EventLogExpiration eventLogExpiration;
	private boolean syncEventViewerEnable;
	private boolean windowsCompatible;
	/**
	 * Zero or less means applyEventLogsSettingsData does no count-based pruning.
	 */
	private int maxRecords;

	public EventLogsSettingsData() {
		super();
	}

	public EventLogExpiration getEventLogExpiration() {
		return eventLogExpiration;
	}

	public void setEventLogExpiration(EventLogExpiration eventLogExpiration) {
		this.eventLogExpiration = eventLogExpiration;
	}

	public boolean isSyncEventViewerEnable() {
		return syncEventViewerEnable;
	}

	public void setSyncEventViewerEnable(boolean syncEventViewerEnable) {
		this.syncEventViewerEnable = syncEventViewerEnable;
	}

	public boolean isWindowsCompatible() {
		return windowsCompatible;
	}

	public void setWindowsCompatible(boolean windowsCompatible) {
		this.windowsCompatible = windowsCompatible;
	}

	public int getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}

}
