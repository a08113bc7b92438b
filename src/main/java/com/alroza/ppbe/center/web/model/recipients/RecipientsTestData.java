/*
 * Holds four independent string values (action, parameter, language and result) with plain getters
 * and setters; nothing checks or links them.
 */
package com.alroza.ppbe.center.web.model.recipients;

public class RecipientsTestData {
	private String action;
	private String parameter;
	private String language;
	/**
	 * Starts null and changes only through setResult; nothing here derives it from the other three
	 * fields.
	 */
	private String result;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
