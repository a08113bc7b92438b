package com.alroza.ppbe.core;

/**
 * The version this build reports, from the jar manifest (Implementation-Version) when present.
 */
public class BuildInfo {

	private static final BuildInfo instance = new BuildInfo();

	public static BuildInfo getInstance() {
		return instance;
	}

	public String getBuildVersion() {
		String version = BuildInfo.class.getPackage().getImplementationVersion();
		return version == null ? "4.12.2" : version;
	}
}
