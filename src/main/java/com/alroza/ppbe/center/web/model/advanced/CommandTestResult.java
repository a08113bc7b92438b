/*
 * Wraps the single result string of a command test.
 */
package com.alroza.ppbe.center.web.model.advanced;

public class CommandTestResult {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
