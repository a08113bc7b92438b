/*
 * Handles the reply to a client removal demand. A successful reply deletes the load record from
 * the device-load store when the record is of client type; for any other type, completion is
 * handled by the parent class. A failure is logged, reported as an event with an unknown reason,
 * and then passed to the parent's error handling.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.agent.request.Client;
import com.alroza.ppbe.core.xml.agent.request.Successful;
import com.alroza.utility.Logger;

public class ClientRemoveDemand2 extends ClientRequest{
	
	/**
	 * The bean lookup runs as each instance is constructed, so the Spring context has to be
	 * available before a demand is built.
	 */
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);

	@Override
	public void done() {
		// Only client-type loads are deleted; for other types the parent's done() runs instead.
		if (deviceLoad.getType() == LoadType.CLIENT) {
			dbDeviceLoadService.delete(deviceLoad.getId());
		} else {
			super.done();
		}
	}
	
	@Override
	public void onError() {
		Logger.println(4, "ClientRemoveDemand error, load id: " + deviceLoad.getId());
		CenterContext.getInstance().eventFailed(event, EventReason.UNKNOWN);
		super.onError();
	}

	public ClientRemoveDemand2(String serverId, String host, Client load, Class<Successful> responseType, DbDeviceLoad deviceLoad,
			DemandContext demandContext, SystemEvent2 event) {
		super(serverId, host, load, responseType, deviceLoad, demandContext, event);
	}

}
