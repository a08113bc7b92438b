package com.alroza.ppbe.core.team;

/**
 * Told by TeamService how a registration ended.
 */
public interface RegistrationListener {

	/**
	 * @param session the registered session
	 * @param hostIp the center's address as the device saw it, null when unknown
	 * @param powerSystemType 1 agent, 2 RMC legacy, 3 PDU legacy, 4 RMC, 5 PDU, 7 ATS, 8 APC PowerNet, 9 Eaton XUPS
	 */
	void onRegisterOk(DeviceSession session, String hostIp, int powerSystemType);

	void onRegisterFailed(DeviceSession session);

	/**
	 * @return false to keep the session from registering
	 */
	boolean canRegister(DeviceSession session);
}
