/*
 * Load-adjust demand that differs from its parent only on failure. There it reports the carried
 * event as failed with an unknown reason before delegating to the parent's error hook. On success
 * it keeps the parent's reference-id update.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadAdjust;
import com.alroza.ppbe.core.xml.facility.load.adjust.Successful;

public class EquipDemandFailure extends LoadDemandRequest {

	@Override
	public void done() {
		super.done();
	}
	
	@Override
	public void onError() {
		// The report happens here because the parent's onError() is empty and would otherwise
		// leave the event unresolved.
		CenterContext.getInstance().eventFailed(event, EventReason.UNKNOWN);
		super.onError();
	}
	
	public EquipDemandFailure(String serverId, String host, LoadAdjust load, Class<Successful> responseType,
			DbDeviceLoad deviceLoad, DemandContext demandContext, SystemEvent2 event) {
		super(serverId, host, load, responseType, deviceLoad, demandContext, event);
	}
}
