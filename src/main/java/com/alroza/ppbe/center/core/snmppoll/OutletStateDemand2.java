/*
 * Copies the per-outlet output state returned by an SNMP demand into the stored outlet records of
 * the device at this demand's address. done() reads the map cell for outlet output state, finds
 * the device, and for each outlet id from 1 to the map's size updates the matching outlet's on
 * flag and control index, then saves it. Errors and broadcast results write nothing.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.util.Map;
import java.util.Vector;

/**
 * 處理UPS的Outlet輸出狀態
 * */
public class OutletStateDemand2 extends SnmpDemand {
	
	private DbDeviceService dbDeviceService;
	private DbDeviceOutletService dbDeviceOutletService;
	
	public OutletStateDemand2(DemandOwner owner, String address,
			DemandTypeKind isSetValue, DemandType demandType, DeviceType2 deviceType) {
		
		super(owner, address, isSetValue, demandType, deviceType);
		dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		dbDeviceOutletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);
	}

	@Override
	public void rejectBroadcast(String address, Vector<Cell<?>> cells) {
		// Fails only when JVM assertions are enabled; otherwise the call does nothing.
		assert(false)	:	"should use BroadcastSnmpDemand instead";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void done() {
		//取得Demand執行時所set的結果
		DemandMapValue mapValue=(DemandMapValue) getCell(EventParameter.OUTLET_OUTPUT_STATE);	//DemandMapValue
		// Without a result cell nothing is written.
		if( mapValue == null)	return;
		
		//將Demand執行時所set的結果set到database
		DbDevice dbDevice=dbDeviceService.getDeviceByAddress( this.getAddress() );	//UPS DbDevice
		if( dbDevice == null )	return;
		
		Map<Integer, Integer> map= mapValue.getValueMap();
		// Keys are assumed to run contiguously from 1; any key above the map size or below 1 is
		// never visited.
		for( int i = 1; i <= map.size(); i++){	//Outlet Id從1開始
			//UPS的Outlet(DbDeviceOutlet)
			DbDeviceOutlet dbDeviceOutlet = dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(dbDevice.getId(), i);
			
			// Outlets with no stored record, or ids missing from the map, are skipped.
			if( dbDeviceOutlet != null && map.get(i) != null ){
				// Only the value 1 means on; for example {1:1, 2:2} turns outlet 1 on and outlet 2
				// off.
				dbDeviceOutlet.setSnmpOutletOn( map.get(i).equals( 1 ) );	//電源輸出狀態是否為ON:1是ON
				// The stored index is the same i used as the outlet id.
				dbDeviceOutlet.setSnmpOutletCtrlAppendix(i);				//紀錄電源輸出狀態資料裡對應的Index
				dbDeviceOutletService.save(dbDeviceOutlet);
			}
		}
	}

	/**
	 * On SNMP error the stored outlet states stay as they were.
	 */
	@Override
	public void onSnmpError() {
	}

}
