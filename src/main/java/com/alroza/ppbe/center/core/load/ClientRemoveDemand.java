/*
 * Removes a client through ClientRequest. On success it reuses the parent's uid update and
 * refresh. On error it deletes the load record if the load is not available and reports the event
 * as failed.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.agent.request.Client;
import com.alroza.ppbe.core.xml.agent.request.Successful;

public class ClientRemoveDemand extends ClientRequest {
	
	/**
	 * The bean is taken from the Spring context when each demand is built.
	 */
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);

	public ClientRemoveDemand(String channel, String path, Client request,
			                    Class<Successful> replyType, DbDeviceLoad deviceLoad, DemandContext sibling, SystemEvent2 event) {
		super(channel, path, request, replyType, deviceLoad, sibling, event);
	}
	
	@Override
	public void done() {
		super.done();
	}
	
	@Override
	public void onError() {
		// A load that is still available keeps its record after a failed removal. Only an
		// unavailable one is deleted.
		if (!deviceLoad.isAvailable()) {
			dbDeviceLoadService.delete(deviceLoad.getId());
		}
		CenterContext.getInstance().eventFailed(event, EventReason.UNKNOWN);
		// The parent onError is empty, so this call has no effect beyond keeping the chain intact.
		super.onError();
	}
}
