/*
 * Holds one version entry with its version, next version and inactive marker, all as strings in
 * the Normal JSON view; unknown properties are ignored when reading.
 */
package com.alroza.ppbe.watchdog.softwareupdate.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonVersionNode {
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String Version;
	
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String Next_Version;
	
	/**
	 * Kept as a string rather than a boolean, so any text value is stored as given.
	 */
	@JsonView(SoftwareUpdateJsonView.Normal.class)
	private String inactive;
	
	public JsonVersionNode() {}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public String getNext_Version() {
		return Next_Version;
	}

	public void setNext_Version(String next_Version) {
		Next_Version = next_Version;
	}

	public String getInactive() {
		return inactive;
	}

	public void setInactive(String inactive) {
		this.inactive = inactive;
	}
	
}
