/*
 * Carries the inputs of an agreement request, namely an int ticket type, a license key, an account
 * and a password, with plain accessors.
 */
package com.alroza.ppbe.center.web.model.license;

public class AgreementInfoParam {
	/**
	 * Primitive int, so it reads 0 when unset.
	 */
	private int ticketType;
	private String licenseKey;
	private String account;
	private String password;

	public int getTicketType() {
		return ticketType;
	}

	public void setTicketType(int ticketType) {
		this.ticketType = ticketType;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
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
