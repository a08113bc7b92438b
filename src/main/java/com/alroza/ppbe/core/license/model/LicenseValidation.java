/*
 * Reads the server's credential check, which LicenseApi.queryAgreementByKey and
 * queryAgreementByAccount return. It holds a valid flag plus a result carrying an error message or
 * the user. valid is a primitive, so a missing flag reads as false.
 */
package com.alroza.ppbe.core.license.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The licence server's answer to "are these credentials valid".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseValidation {

	private boolean valid;
	/**
	 * Starts non-null, so getResult() can be used without a null check unless the answer sets
	 * result to null explicitly.
	 */
	private Result result = new Result();

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Result {

		private String errorMsg;
		private LicenseResponse.User user;

		public String getErrorMsg() {
			return errorMsg;
		}

		public void setErrorMsg(String errorMsg) {
			this.errorMsg = errorMsg;
		}

		public LicenseResponse.User getUser() {
			return user;
		}

		public void setUser(LicenseResponse.User user) {
			this.user = user;
		}
	}
}
