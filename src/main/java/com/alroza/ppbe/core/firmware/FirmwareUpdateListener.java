package com.alroza.ppbe.core.firmware;

/**
 * Told the outcome of a firmware update of a management card.
 */
public interface FirmwareUpdateListener {

	void recordSuccess(String address, String firmwareVersion);

	void recordFailure(String address, String firmwareVersion, int errorCode);
}
