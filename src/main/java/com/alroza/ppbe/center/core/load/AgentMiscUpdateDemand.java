/*
 * Sends a Misc (name, contact, location) as a demand and, on a reply, copies its non-null fields
 * onto the held DbDevice. Both outcomes report the SystemEvent2 result to CenterContext and wake
 * threads waiting on the shared lock.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.xml.management.update.Successful;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.core.demand.action.DemandAction;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.facility.misc.Misc;

@Deprecated
public class AgentMiscUpdateDemand extends DemandAction<Misc, Successful> {
	
	private DbDevice device;
	private Object lock;
	private SystemEvent2 event;
	
	public AgentMiscUpdateDemand(String channel, String path, Misc request, Class<Successful> replyType, 
			            DbDevice device, SystemEvent2 event, Object lock) {
		super(channel, path, request, replyType);
		this.device = device;
		this.lock = lock;
		this.event = event;
	}
	
	@Override
	public void done() {
		// With no reply the device is left unchanged, yet the event below is still reported as
		// succeeded. A null field in the request keeps the device's current value.
		if (reply != null) {
			if (request.getName() != null)
				device.setName(request.getName());
			if (request.getContact() != null)
				device.setContact(request.getContact());
			if (request.getLocation() != null)
				device.setLocation(request.getLocation());
		}
		// The event result is recorded inside the monitor before notifyAll, so a woken waiter
		// already sees it.
		synchronized(lock) {
			CenterContext.getInstance().eventSucceeded(event);
			lock.notifyAll();
		}
	}
	
	@Override
	public void onError() {
		synchronized(lock) {
			CenterContext.getInstance().eventFailed(event, EventReason.UNKNOWN);
			lock.notifyAll();
		}
	}

}
