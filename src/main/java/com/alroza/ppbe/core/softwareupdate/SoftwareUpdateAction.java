package com.alroza.ppbe.core.softwareupdate;

/**
 * What a software update task does.
 */
public enum SoftwareUpdateAction {
	NONE,
	DOWNLOAD,
	UPDATE,
	AUTO
}
