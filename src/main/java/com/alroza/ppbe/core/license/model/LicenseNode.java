/*
 * Holds one computer bound to a licence, as the server lists it. Its four values are the account,
 * computer name, node key and IP, the same four that LicenseApi.removeNode sends to drop a node.
 * Unknown JSON fields are ignored.
 */
package com.alroza.ppbe.core.license.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One computer bound to a licence.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseNode {

	private String account;
	private String computerName;
	private String nodeParamKey;
	private String ip;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getComputerName() {
		return computerName;
	}

	public void setComputerName(String computerName) {
		this.computerName = computerName;
	}

	public String getNodeParamKey() {
		return nodeParamKey;
	}

	public void setNodeParamKey(String nodeParamKey) {
		this.nodeParamKey = nodeParamKey;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
