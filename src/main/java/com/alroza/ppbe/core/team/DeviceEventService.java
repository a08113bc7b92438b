package com.alroza.ppbe.core.team;

import com.alroza.ppbe.core.event.EventData;
import com.alroza.ppbe.core.event.EventListener2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the devices' trap events (the center's DeviceEventHandler).
 */
public class DeviceEventService {

	private final List<EventListener2> listeners = new CopyOnWriteArrayList<EventListener2>();

	public void addListener(EventListener2 listener) {
		listeners.add(listener);
	}

	public void removeListener(EventListener2 listener) {
		listeners.remove(listener);
	}

	/**
	 * Hands a trap to the listeners, one trap at a time.
	 *
	 * @param address the address of the device that sent the trap
	 */
	public synchronized void onTrap(String address, int eventId, long time, EventData eventData) {
		for (EventListener2 listener : listeners) {
			listener.onNamedEvent(address, eventId, time, eventData);
		}
	}
}
