/*
 * Reconciles a device's trap receiver table, read from an SNMP query, with its stored load
 * records. On a result, the device is found by the query's address and any live session is told
 * that the demand completed. Each outlet slot up to the smaller of the stored outlet count and
 * maxOutlets is then checked. An unset address deletes that slot's load; otherwise the load is
 * created or updated as a client and passed to the center manager. setDevice must be called before
 * handleEvent.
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

public class TrapReceiverSync  implements ResultCallback{
	
	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
	private DbDevicePropertyService dbDevicePropertyService = SpringUtilCenter.getBean(DbDevicePropertyService.class);
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	
    SnmpQuery device;
    /**
     * Caps the slot loop: with 12 outlets stored and maxOutlets at 8, only slots 1 to 8 are
     * synced.
     */
    public int maxOutlets=8;
    
    public void setDevice(SnmpQuery deviceObj){
    	this.device = deviceObj;
    }
    
    public SnmpQuery getDevice(){
    	return this.device;
    }

	@Override
	public void handleEvent(DemandResult result) {
		DbDevice dev = dbDeviceService.getDeviceByAddress(device.getAddress());
		if(dev==null) {
			return;
		}
		DeviceSession ds=CenterManager.getInstance().getTeamByAddress(dev.getAddress());
		if(ds!=null) {
			ds.getDemandHandler().complete(result.getDemand());
		}
		DemandMapValue addresses = (DemandMapValue)device.getCell(TrapCellKey.TRAP_RECEIVER_ADDR);
		DemandMapValue comm = (DemandMapValue)device.getCell(TrapCellKey.TRAP_RECEIVER_COMMUNITY);
		DemandMapValue active = (DemandMapValue)device.getCell(TrapCellKey.TRAP_RECEIVER_ACTIVE);
		// Without an address table there is nothing to reconcile, so the stored loads are left
		// untouched.
		if(addresses == null || addresses.getValueMap()==null) {
			return ;
		}
		Map<Integer,String> addrMap = addresses.getValueMap();
		
		Map<Integer,DbDeviceLoad> loadsMap=dbDeviceLoadService.getDeviceLoadMap(dev.getId());
		
		long devId = dev.getId();
		int ll=dbDevicePropertyService.getPropertyByDeviceId(devId).getOutletNumber();
		for (int i=1;i<=ll && i <= maxOutlets;i++) {
			
			String addr=addrMap.get(i);
			// Slots are keyed from 1, and a missing or all-zero address marks the receiver slot as
			// empty.
			if(addr==null||addr.equals("0.0.0.0")) {
				DbDeviceLoad dbl=loadsMap.get(i);
				if(dbl!=null) {
					dbDeviceLoadService.delete(dbl.getId());
				}
			}else {
				DbDeviceLoad dbl=loadsMap.get(i);
				if(dbl==null) {
					dbl=new DbDeviceLoad();
					dbl.setDeviceId(devId);
				}
				dbl.setAddress(addr);
				dbl.setType(LoadType.CLIENT);
				dbl.setOutletId(i);
				// The load is not saved here; the filled record is handed on together with the
				// device address.
				CenterManager.getInstance().loadSnmpLoadList(dev.getAddress(), dbl);
			}
		}
	}

}
