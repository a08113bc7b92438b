package com.alroza.ppbe.core.firmware.model;

/**
 * The firmware family of a remote management card (RMC). The name is also the folder that
 * holds the firmware files of the family.
 */
public enum FirmwareType {
	UNKNOWN,
	RMCARD205,
	RMCARD400
}
