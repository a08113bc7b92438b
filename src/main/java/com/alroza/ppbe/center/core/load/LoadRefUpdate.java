/*
 * Load-adjust demand whose only task is storing the load id from a reply as the record's reference
 * id. It carries no event or context and ignores failures.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.core.demand.request.DemandRequest;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadAdjust;
import com.alroza.ppbe.core.xml.facility.load.adjust.Successful;

public class LoadRefUpdate extends DemandRequest<LoadAdjust, Successful> {
	
	protected DbDeviceLoad deviceLoad;

	public LoadRefUpdate(String serverId, String host, LoadAdjust load, Class<Successful> responseType, DbDeviceLoad deviceLoad) {
		super(serverId, host, load, responseType);
		this.deviceLoad = deviceLoad;
	}

	public void done() {
		// A missing reply or load id keeps the existing reference id.
		if (reply != null && reply.getLoadId() != null) {
			deviceLoad.setRefId(reply.getLoadId());
		}
	}

	public void onError() { }
}
