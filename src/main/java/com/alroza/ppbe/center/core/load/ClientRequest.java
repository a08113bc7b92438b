/*
 * Base demand for client requests that expect a Successful reply. It holds the target
 * DbDeviceLoad, a sibling DemandContext and a SystemEvent2 for subclasses. On success, the client
 * id from the reply becomes the load's uid and a device refresh task is started.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.core.demand.action.DemandAction;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.agent.request.Client;
import com.alroza.ppbe.core.xml.agent.request.Successful;

public class ClientRequest extends DemandAction<Client, Successful> {
	
	protected DemandContext sibling;
	protected DbDeviceLoad deviceLoad;
	protected SystemEvent2 event;

	public ClientRequest(String channel, String path, Client request,
			             Class<Successful> replyType, DbDeviceLoad deviceLoad, DemandContext sibling,
			             SystemEvent2 event) {
		super(channel, path, request, replyType);
		
		this.deviceLoad = deviceLoad;
		this.sibling = sibling;
		this.event = event;
	}

	@Override
	public void done() {
		// reply is dereferenced directly, so this path expects a reply to be present. The uid is
		// set on the held object, and no save is made here.
		deviceLoad.setUid(reply.getClientId());
		CenterManager.getInstance().startDeviceRefreshTask();
	}
	
	/**
	 * Nothing happens on error here; subclasses such as ClientRemoveDemand add their own handling.
	 */
	@Override
	public void onError() {
	}
}
