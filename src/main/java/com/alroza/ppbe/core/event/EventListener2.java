package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.team.DeviceSession;

/**
 * Receives the alarms a device reports by trap.
 */
public interface EventListener2 {

	/**
	 * @param address the address of the device
	 * @param time when the event happened (ms)
	 */
	void onNamedEvent(String address, int eventId, long time, EventData eventData);

	/**
	 * @param eventData what came with the trap, null when the event did not come by trap
	 */
	void onSnmpEvent(int eventId, long time, EventData eventData);

	/**
	 * An alarm a device reports over its team session.
	 */
	void onTeamEvent(DeviceSession session, int eventId, long time, boolean notAdmin);
}
