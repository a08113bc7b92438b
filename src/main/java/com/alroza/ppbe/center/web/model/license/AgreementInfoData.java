/*
 * Reports the result of an agreement lookup: a success flag, an error message, a user name and the
 * agreement text.
 */
package com.alroza.ppbe.center.web.model.license;

public class AgreementInfoData {
	/**
	 * Boxed, so the result can be null as well as true or false.
	 */
	private Boolean result;
	private String errorMsg;
	private String userName;
	private String agreement;

	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}
}
