/*
 * Outcome of one registration attempt. The list and builder have no setters, so whoever registers
 * fills them through the returned references.
 */
package com.alroza.ppbe.core.connectioncheck;

import com.alroza.ppbe.core.team.RegisterResponseAnalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of registering this center with a connection check target.
 */
public class RegistrationResult {

	private boolean success = false;
	/**
	 * When success is false, ConnectionCheckTask reads AUTH_FAIL here as a refused phrase and an
	 * empty list as TCP FAULT.
	 */
	private final List<RegisterResponseAnalysis> analysisResults = new ArrayList<>();
	private final StringBuilder detail = new StringBuilder();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<RegisterResponseAnalysis> getAnalysisResults() {
		return analysisResults;
	}

	public StringBuilder getDetail() {
		return detail;
	}
}
