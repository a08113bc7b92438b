package com.alroza.ppbe.core;

/**
 * Holds the licence state. It only stores what it is told; both flags start false.
 */
public class LicenseState {

	private static volatile boolean licenseValid = false;
	private static volatile boolean registered = false;

	public static void setLicenseValid(boolean valid) {
		licenseValid = valid;
	}

	public static void setRegistered(boolean isRegistered) {
		registered = isRegistered;
	}
}
