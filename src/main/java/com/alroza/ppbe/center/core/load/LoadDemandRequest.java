/*
 * Base for load-adjust demands. It carries the device-load record, demand context and event that
 * the subclasses' reply handlers use. Its done() copies the load id from the reply into the
 * record's reference id, and its onError() does nothing.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.core.demand.request.DemandRequest;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadAdjust;
import com.alroza.ppbe.core.xml.facility.load.adjust.Successful;

public class LoadDemandRequest extends DemandRequest<LoadAdjust,Successful> {
	
	protected DbDeviceLoad deviceLoad;
	protected DemandContext demandContext;
	protected SystemEvent2 event;

	public LoadDemandRequest(String serverId, String host, LoadAdjust load, Class<Successful> responseType, DbDeviceLoad deviceLoad, DemandContext demandContext, SystemEvent2 event) {
		super(serverId, host, load, responseType);
		this.deviceLoad = deviceLoad;
		this.demandContext = demandContext;
		this.event = event;
	}

	public void done() {
		// A missing reply, or a reply without a load id, leaves the record's current reference id
		// unchanged.
		if (reply != null && reply.getLoadId() != null) {
			deviceLoad.setRefId(reply.getLoadId());
		}
	}
	
	/**
	 * Left empty, so each subclass decides what a failure reports; calling super.onError() adds no
	 * behaviour.
	 */
	public void onError() {

	}
}
