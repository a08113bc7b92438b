/*
 * Carries one VMware server entry's id, type, display name, address, port, account and password
 * through plain getters and setters, with no checks between fields.
 */
package com.alroza.ppbe.center.web.model.vmware;

/**
 * A vCenter or standalone ESXi host as the web page adds and lists it (JSON body).
 */
public class VMwareServerSetting {
	/**
	 * Boxed rather than long, so an id that was never set stays null and getId returns null.
	 */
	private Long id;
	private VMwareServerType serverType;
	private String presentName;
	private String address;
	/**
	 * Boxed as well: a port that was never set stays null, so callers that unbox it must handle
	 * null first.
	 */
	private Integer port;
	private String account;
	private String password;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public VMwareServerType getServerType() {
		return serverType;
	}

	public void setServerType(VMwareServerType serverType) {
		this.serverType = serverType;
	}

	public String getPresentName() {
		return presentName;
	}

	public void setPresentName(String presentName) {
		this.presentName = presentName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
