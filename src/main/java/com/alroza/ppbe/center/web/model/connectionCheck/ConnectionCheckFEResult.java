/*
 * Holds the state and outcome of one connection check, sent to the front end: the target address
 * and type, progress, running and stopped flags, one result string per check step, and the check
 * date. Every field has a plain getter and setter with no validation, so the caller that fills
 * this object keeps the values consistent.
 */
package com.alroza.ppbe.center.web.model.connectionCheck;

public class ConnectionCheckFEResult {
	private String address;
	/**
	 * Serialized as a number, because ConnectionCheckFETargetType marks its ordinal with
	 * JsonValue.
	 */
	private ConnectionCheckFETargetType connectionType;
	/**
	 * A plain int with no range enforced here, so any bound on the value is up to the caller.
	 */
	private int progressBar;
	/**
	 * running and stopped are independent booleans; nothing here keeps them mutually exclusive,
	 * and both start false.
	 */
	private boolean running;
	private boolean stopped;
    /**
     * Each step result is a free-form string that stays null until set.
     */
    private String firewallResult;
    private String antivirusResult;
    private String networkPortTCPResult;
    private String networkPortUDPResult;
    private String powerPanelSecretPhraseResult;
    private String receivingDataResult;
    /**
     * Kept as a string, so no date format is enforced here.
     */
    private String checkDate;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ConnectionCheckFETargetType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(ConnectionCheckFETargetType connectionType) {
		this.connectionType = connectionType;
	}

	public int getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(int progressBar) {
		this.progressBar = progressBar;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public String getFirewallResult() {
		return firewallResult;
	}

	public void setFirewallResult(String firewallResult) {
		this.firewallResult = firewallResult;
	}

	public String getAntivirusResult() {
		return antivirusResult;
	}

	public void setAntivirusResult(String antivirusResult) {
		this.antivirusResult = antivirusResult;
	}

	public String getNetworkPortTCPResult() {
		return networkPortTCPResult;
	}

	public void setNetworkPortTCPResult(String networkPortTCPResult) {
		this.networkPortTCPResult = networkPortTCPResult;
	}

	public String getNetworkPortUDPResult() {
		return networkPortUDPResult;
	}

	public void setNetworkPortUDPResult(String networkPortUDPResult) {
		this.networkPortUDPResult = networkPortUDPResult;
	}

	public String getPowerPanelSecretPhraseResult() {
		return powerPanelSecretPhraseResult;
	}

	public void setPowerPanelSecretPhraseResult(String powerPanelSecretPhraseResult) {
		this.powerPanelSecretPhraseResult = powerPanelSecretPhraseResult;
	}

	public String getReceivingDataResult() {
		return receivingDataResult;
	}

	public void setReceivingDataResult(String receivingDataResult) {
		this.receivingDataResult = receivingDataResult;
	}

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
}
