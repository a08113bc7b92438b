package com.alroza.ppbe.core.team;

/**
 * Told how the addition of a device ended.
 */
public interface TeamCallback {

	enum FailReason {
		REGISTER_ABROT,
		REGISTER_FAIL,
		UPS_MAX_LIMIT,
		PDU_MAX_LIMIT,
		FACILITY_NODE_NOT_EXIST
	}

	void onSuccess(String ip);

	void onFailure(String ip, FailReason reason);
}
