/*
 * Records in the stored device properties whether the device at this demand's address supports
 * environment sensing, and whether a sensor is attached, based on how the SNMP request ended. Both
 * done() and onSnmpError() look up the device by address, return without writing if it is gone,
 * then save the property. A response sets support true, and also sets install true when the
 * temperature cell holds a value. An SNMP error sets support false. rejectBroadcast ignores
 * broadcast results.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceProperty;
import com.alroza.ppbe.center.database.service.DbDevicePropertyService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.demand.snmp.EnvironmentProperty;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.util.Vector;

/**
 * 檢查裝置是否支援環境感應器功能的指令
 */
public class EnvironmentSupportDemand extends SnmpDemand {
	private DbDeviceService dbDeviceService;		//中心端裝置服務
	private DbDevicePropertyService dbDevicePropertyService;
	
	public EnvironmentSupportDemand(DemandOwner owner, String address,
			DemandTypeKind isSetValue, DemandType demandType, DeviceType2 deviceType) {
		super(owner, address, isSetValue, demandType, deviceType);
		// Both services come from the Spring context at construction, so that context must already
		// be running whenever a demand is created.
		dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
		dbDevicePropertyService = SpringUtilCenter.getBean(DbDevicePropertyService.class);
	}
	
	@Override
	public void rejectBroadcast(String address, Vector<Cell<?>> cells) {
	}

	/**
	 * 支援的狀況是在有東西回應的時候
	 * */
	@Override
	public void done() {
		//當dbDevice為null的話表示有可能已從DB中刪除了
		DbDevice dbDevice = dbDeviceService.getDeviceByAddress( this.getAddress() );
		// A device deleted from the database while the request was pending gets nothing written.
		if( dbDevice == null ) {
			return;
		}
		DbDeviceProperty dbDeviceProperty = dbDevice.getProperty();
		
		dbDeviceProperty.setEnvironmentSupport( true );
		
		/**
		 * 只有在溫度是吃到的時候為已連接實體感應器
		 * */
		Cell tmpCell = this.getCell( EnvironmentProperty.ENVIRONMENT_TEMPERATURE );
		// Install is only ever switched on here; neither this method nor onSnmpError sets it back
		// to false, so a missing temperature leaves an earlier true in place.
		if( tmpCell != null ) {
			if( tmpCell.getValue() != null ) {
				dbDeviceProperty.setEnvironmentInstall( true );
			}
		}
		
		// One save writes both the support flag and any install change.
		dbDevicePropertyService.save( dbDeviceProperty );
	}

	/**
	 * 沒有回應時視為不支援環境感應器功能
	 * */
	@Override
	public void onSnmpError() {
		//當dbDevice為null的話表示有可能已從DB中刪除了
		DbDevice dbDevice = dbDeviceService.getDeviceByAddress( this.getAddress() );
		if( dbDevice == null ) {
			return;
		}
		DbDeviceProperty dbDeviceProperty = dbDevice.getProperty();
		// Only support is cleared; the install flag keeps whatever value it had.
		dbDeviceProperty.setEnvironmentSupport( false );
		dbDevicePropertyService.save( dbDeviceProperty );
	}

}
