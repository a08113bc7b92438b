/*
 * Completes a load removal demand. On success, the record is deleted when its type matches the
 * side named by the demand context: equipment loads for an equipment demand, client loads
 * otherwise. Any other load only gets the parent's reference-id update. On failure it logs the
 * load id and reports the event as failed, except for VCENTER, ESXIHOST and STORAGE loads, and
 * then calls the parent's empty error hook.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.xml.facility.load.adjust.LoadAdjust;
import com.alroza.ppbe.core.xml.facility.load.adjust.Successful;
import com.alroza.utility.Logger;

public class EquipRemoveDemand extends LoadDemandRequest {
	
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);

	@Override
	public void done() {
		// Example: with demandContext.equipment true, an EQUIPMENT load is deleted and a CLIENT
		// load falls through to super.done(); with it false, the reverse holds.
		if (((demandContext.equipment) && (deviceLoad.getType() == LoadType.EQUIPMENT)) || ((!demandContext.equipment) && (deviceLoad.getType() == LoadType.CLIENT))) {
			dbDeviceLoadService.delete(deviceLoad.getId());
		} else {
			super.done();
		}
	}
	
	@Override
	public void onError() {
		Logger.println(4, "EquipRemoveDemand error, load id: " + deviceLoad.getId());
		// These three types raise no failure event; their error reaches only the log line above.
		if (deviceLoad.getType() != LoadType.VCENTER && deviceLoad.getType() != LoadType.ESXIHOST && deviceLoad.getType() != LoadType.STORAGE) {
			CenterContext.getInstance().eventFailed(event, EventReason.UNKNOWN);
		}
		super.onError();
	}
	
	public EquipRemoveDemand(String serverId, String host, LoadAdjust load, Class<Successful> responseType,
			DbDeviceLoad deviceLoad, DemandContext demandContext, SystemEvent2 event) {
		super(serverId, host, load, responseType, deviceLoad, demandContext, event);
	}
}
