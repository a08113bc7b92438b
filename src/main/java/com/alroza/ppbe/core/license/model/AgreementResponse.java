package com.alroza.ppbe.core.license.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The licence agreement text as the licence server serves it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgreementResponse {

	private String body;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
