/*
 * Results of one run, one field per step, each starting at NOT_DO_YET. Address and target type are
 * fixed at construction, while the step results and the check date change afterwards.
 */
package com.alroza.ppbe.core.connectioncheck;

import java.util.Date;

/**
 * The results of one connection check run, step by step.
 */
public class ConnectionCheckStatus {

	private final String address;
	private final ConnectionCheckTarget targetType;
	/**
	 * Package-private so ConnectionCheckTask can write them from its worker thread, and volatile
	 * so that other threads polling the getters see each write.
	 */
	volatile ConnectionCheckResultType firewallResult = ConnectionCheckResultType.NOT_DO_YET;
	volatile ConnectionCheckResultType antivirusResult = ConnectionCheckResultType.NOT_DO_YET;
	volatile ConnectionCheckResultType networkPortTcpResult = ConnectionCheckResultType.NOT_DO_YET;
	volatile ConnectionCheckResultType networkPortUdpResult = ConnectionCheckResultType.NOT_DO_YET;
	volatile ConnectionCheckResultType secretPhraseResult = ConnectionCheckResultType.NOT_DO_YET;
	volatile ConnectionCheckResultType receivingDataResult = ConnectionCheckResultType.NOT_DO_YET;
	/**
	 * Null until setCreateDate is called.
	 */
	private volatile Date checkDate;

	public ConnectionCheckStatus(String address, ConnectionCheckTarget targetType) {
		this.address = address;
		this.targetType = targetType;
	}

	public String getAddress() {
		return address;
	}

	public ConnectionCheckTarget getTargetType() {
		return targetType;
	}

	public ConnectionCheckResultType getFirewallResult() {
		return firewallResult;
	}

	public ConnectionCheckResultType getAntivirusResult() {
		return antivirusResult;
	}

	public ConnectionCheckResultType getNetworkPortTcpResult() {
		return networkPortTcpResult;
	}

	public ConnectionCheckResultType getNetworkPortUdpResult() {
		return networkPortUdpResult;
	}

	public ConnectionCheckResultType getSecretPhraseResult() {
		return secretPhraseResult;
	}

	public ConnectionCheckResultType getReceivingDataResult() {
		return receivingDataResult;
	}

	public Date getCheckDate() {
		return checkDate;
	}

	/**
	 * Sets the value getCheckDate returns.
	 */
	public void setCreateDate(Date date) {
		this.checkDate = date;
	}
}
