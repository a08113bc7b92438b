/*
 * A request whose outcome updates the load list of a registered device. On a non-null reply, done
 * passes it to DeviceRegisterManager for that device; on error it logs the device name and id.
 * Both paths then wake every thread waiting on the shared lock.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.DeviceRegisterManager;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.core.demand.action.DemandAction;
import com.alroza.ppbe.core.xml.facility.load.list.LoadList;
import com.alroza.utility.Logger;

public class AgentLoadListDemand extends DemandAction<Object, LoadList>{

	private DbDevice device;
	private Object lock;
	
	public AgentLoadListDemand(String channel, String path, Object request, Class<LoadList> replyType, 
			                   DbDevice device, Object lock) {
		super(channel, path, request, replyType);
		this.device = device;
		this.lock = lock;
	}
	
	@Override
	public void done() {
		if (reply != null) {
			DeviceRegisterManager.getInstance().updateLoadList(device, reply);
		}
		
		// Runs even when the reply is null, so a waiting thread is woken whether or not the load
		// list changed.
		synchronized (lock) {
			lock.notifyAll();
		}
	}
	
	@Override
	public void onError() {
		Logger.println(4, "AgentLoadListDemand response error. device name: " + device.getName() + ", id: " + device.getId());
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
