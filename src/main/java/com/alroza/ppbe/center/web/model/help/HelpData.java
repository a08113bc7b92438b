/*
 * Carries the center, operating system and build versions plus the update-available flag, all
 * filled in one pass by composeHelpData and read back through the getters.
 */
package com.alroza.ppbe.center.web.model.help;

/**
 * Help request data, use for help info requst
 */
public class HelpData {
	
	
	/**
	 * PowerPanel Business Edition version.
	 */
	private String centerVersion;

	/**
	 * Operating system.
	 */
	private String operatingSystem;
	
	/**
	 * Build version.
	 */
	private String buildVersion;
	
	/**
	 * Software updatable flag.
	 */
	private boolean softwareUpdatable;

	public String getCenterVersion() {
		return centerVersion;
	}

	public void setCenterVersion(String centerVersion) {
		this.centerVersion = centerVersion;
	}

	public String getOperatingSystem() {
		return operatingSystem;
	}

	public void setOperatingSystem(String operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String getBuildVersion() {
		return buildVersion;
	}

	public void setBuildVersion(String buildVersion) {
		this.buildVersion = buildVersion;
	}

	/**
	 * Holds the management module's flag as it was when composeHelpData ran; it is not refreshed
	 * afterwards.
	 */
	public boolean isSoftwareUpdatable() {
		return softwareUpdatable;
	}

	public void setSoftwareUpdatable(boolean softwareUpdatable) {
		this.softwareUpdatable = softwareUpdatable;
	}
	
	
}
