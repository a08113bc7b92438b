/*
 * Turns the response to a trap receiver table query into client load records for the device.
 * onResponse finds the device by the query's address and forwards the demand to the device
 * session's response handler, if a session exists. It then walks receiver slots, using each slot
 * number as the outlet id. A slot with a real address creates or updates that outlet's load and
 * passes it to CenterManager.loadSnmpLoadList. An empty slot deletes the outlet's existing load.
 * setDemand must be called first, because onResponse reads the query from the field.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceLoad;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.snmp.demand.SnmpQuery;
import com.alroza.ppbe.core.snmp.demand.TrapCellKey;
import com.alroza.ppbe.core.team.DeviceSession;
import com.alroza.ppbe.core.team.ResultCallback;

import java.util.Map;

public class TrapReceiverDemand implements ResultCallback {

	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
	private DbDevicePropertyService dbDevicePropertyService = SpringUtilCenter.getBean(DbDevicePropertyService.class);
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	
	/**
	 * Set through setDemand; onResponse uses it without a null check.
	 */
	SnmpQuery demand;
	/**
	 * Upper limit on the slots examined, applied together with the configured outlet count.
	 */
	public int maxOutlets = 10;

	@Override
	public void onResponse(DemandResult r) {
		
		DbDevice device = dbDeviceService.getDeviceByAddress(demand.getAddress());
		if (device == null){
			return;
		}
		
		DeviceSession team = CenterManager.getInstance().getTeamByAddress(device.getAddress());
		if (team != null){
			// The response is forwarded before the table is read, even when the address cell turns
			// out to be missing.
			team.getResponseHandler().handleResponse(r.getDemand());
		}
		
		DemandMapValue adrValue = (DemandMapValue) demand
				.getCell(TrapCellKey.TRAP_RECEIVER_ADDR);
		DemandMapValue commValue = (DemandMapValue) demand
				.getCell(TrapCellKey.TRAP_RECEIVER_COMMUNITY);

		DemandMapValue removeValue = (DemandMapValue) demand
				.getCell(TrapCellKey.TRAP_RECEIVER_ACTIVE);

		if (adrValue != null && adrValue.getValueMap() != null) {
			
			Map<Integer, String> adrs = adrValue.getValueMap();
			
			
			Map<Integer, DbDeviceLoad> loadMap = 
				dbDeviceLoadService.getDeviceLoadMap(device.getId());
			
			long deviceId = device.getId();
			// The device must have a property record, since its outlet count is read without a
			// null check.
			int outletNumber = dbDevicePropertyService.getPropertyByDeviceId(deviceId).getOutletNumber();
			
			// i - 1 < outletNumber means i ≤ outletNumber. For example, with 16 outlets and
			// maxOutlets 10, slots 1 to 10 are read; with 0 outlets none are.
			for (int i = 1; i - 1 < outletNumber && i <= maxOutlets; i++) {
				
				String adr = adrs.get(i);
				// an empty receiver slot reads as 0.0.0.0
				if (adr != null && !adr.equals("0.0.0.0")) {
					
					// An existing load for the outlet is reused; otherwise a new one gets only the
					// device id. Address, type and outlet are set in both cases, and storing it is
					// left to loadSnmpLoadList.
					DbDeviceLoad deviceLoad = loadMap.get(i);
					if (deviceLoad == null){
						deviceLoad = new DbDeviceLoad();
						deviceLoad.setDeviceId(deviceId);
					}
					deviceLoad.setAddress(adr);
					deviceLoad.setType(LoadType.CLIENT);
					deviceLoad.setOutletId(i);
					
					CenterManager.getInstance()
							.loadSnmpLoadList(device.getAddress(), deviceLoad);
				} else{
					DbDeviceLoad deviceLoad = loadMap.get(i);
					if (deviceLoad != null){
						dbDeviceLoadService.delete(deviceLoad.getId());
					}
				}
			}
		}

	}

	public void setDemand(SnmpQuery demand) {
		this.demand = demand;
	}
	
	public SnmpQuery getDemand(){
		return demand;
	}

}
