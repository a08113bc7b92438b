/*
 * Carries an account, password, activation type and license key for a license registration, with
 * plain getters and setters.
 */
package com.alroza.ppbe.center.web.model.license;

public class LicenseRegisterData {
	private String account;
	private String password;
	/**
	 * Kept as text rather than an enum, so any value passes through unchecked.
	 */
	private String activateType;
	private String licenseKey;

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

	public String getActivateType() {
		return activateType;
	}

	public void setActivateType(String activateType) {
		this.activateType = activateType;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}
}
