package com.alroza.ppbe.web.model.profile;

public class ProfileImportResult {

	// the profile was restored; the service restarts
	private boolean result = true;

	public boolean isResult() {
		return result;
	}
}
