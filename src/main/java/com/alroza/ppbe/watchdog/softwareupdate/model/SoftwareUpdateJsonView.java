/*
 * Holds Jackson view markers; Normal tags the update-model properties.
 */
package com.alroza.ppbe.watchdog.softwareupdate.model;

public class SoftwareUpdateJsonView {
	public static class Normal {}
}
