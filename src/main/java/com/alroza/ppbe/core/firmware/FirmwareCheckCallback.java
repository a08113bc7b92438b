package com.alroza.ppbe.core.firmware;

import com.alroza.ppbe.core.firmware.rmc.RmcConnectionParams;

/**
 * Told the outcome of a login check against a management card.
 */
public interface FirmwareCheckCallback {

	void onConnectSuccess(RmcConnectionParams params);

	void onConnectFail(RmcConnectionParams params, int errorCode);
}
