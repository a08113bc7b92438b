/*
 * Pairs a result callback with a device address. forwardResponse passes a demand result straight
 * to the callback. deleteLoads removes every load record of the device registered at that address,
 * and does nothing when no device matches.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.service.DbDeviceLoadService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.team.ResultCallback;

public class DeviceLoadCleaner {

	private DbDeviceLoadService dbDeviceLoadService = SpringUtilCenter.getBean(DbDeviceLoadService.class);
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	
	/**
	 * Package-private and set only by the constructor; forwardResponse needs it to be non-null.
	 */
	ResultCallback demand;
	private String address;
	
	public DeviceLoadCleaner(ResultCallback demand, String address){
		this.demand = demand;
		this.address = address;
	}
	
	public void forwardResponse(DemandResult r){
		this.demand.onResponse(r);
	}
	
	public void deleteLoads() {
		DbDevice device = dbDeviceService.getDeviceByAddress(address);
		if (device == null){
			return;
		}
		this.dbDeviceLoadService.deleteAllLoadByDeviceId(device.getId());
	}
}
