package com.alroza.ppbe.core.ppSoftwareService.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The update server's answer to a status or install report.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SoftwareResult {

	public Boolean result;

	public String message;
}
