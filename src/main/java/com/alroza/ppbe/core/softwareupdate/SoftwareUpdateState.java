package com.alroza.ppbe.core.softwareupdate;

/**
 * The state of the last software update download.
 */
public enum SoftwareUpdateState {
	NONE,
	RUNNING,
	SUCCEEDED,
	FAILED,
	CANCELED
}
