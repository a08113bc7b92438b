/*
 * Wraps a load-adjust demand whose success path is entirely the parent's, which copies a returned
 * load id onto the record. On failure, the record deletion happens first, then the event report,
 * then the parent's error handling.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadAdjust;
import com.alroza.ppbe.core.xml.facility.load.adjust.Successful;

/* On failure, deletes a load that never became available
 * and reports the event with an unknown reason.
 */

public class EquipDemandCleanup extends LoadDemandRequest {
	
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);

	/**
	 * Adds nothing to the parent, so a successful reply only updates the record's reference id.
	 */
	@Override
	public void done() {
		super.done();
	}
	
	@Override
	public void onError() {
		// Only an unavailable load is deleted; a record already marked available survives the
		// failed demand.
		if (!deviceLoad.isAvailable()) {
			dbDeviceLoadService.delete(deviceLoad.getId());
		}
		CenterContext.getInstance().eventFailed(event, EventReason.UNKNOWN);
		super.onError();
	}
	
	public EquipDemandCleanup(String serverId, String host, LoadAdjust load, Class<Successful> responseType,
			DbDeviceLoad deviceLoad, DemandContext demandContext, SystemEvent2 event) {
		super(serverId, host, load, responseType, deviceLoad, demandContext, event);
	}
}
