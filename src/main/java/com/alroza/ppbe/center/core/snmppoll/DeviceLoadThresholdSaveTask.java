/*
 * After an SNMP request succeeds, saves the device, phase low-load, near-overload and overload
 * thresholds that the user gave into the stored record of one daisy-chain device. Then it writes
 * the user action log entry, if one was supplied. The values come from the submitted form data,
 * not from SNMP result cells. Nothing is written when the role is missing or no device matches.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuDeviceLoadThresholdData;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.sql.Timestamp;
import java.util.Vector;

public class DeviceLoadThresholdSaveTask extends SnmpDemand {
	
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	
	private Integer daisyChainRole;
	
	/**
	 * Holds the thresholds as strings; each one must parse as an int.
	 */
	private NodeMenuDeviceLoadThresholdData thresholdData;
	
	/**
	 * May be null, and then no action is logged.
	 */
	private DbUserActionLog userActionLog;
	
	public DeviceLoadThresholdSaveTask(DemandOwner owner, String description,
			DemandType.DemandTypeKind kind, DemandType type, DeviceType2 deviceRtType, Integer dayisyChainRole,
			NodeMenuDeviceLoadThresholdData thresholdData, DbUserActionLog userActionLog) {
		
		super(owner, description, kind, type, deviceRtType);
		this.daisyChainRole = dayisyChainRole;
		this.thresholdData = thresholdData;
		this.userActionLog = userActionLog;
		
	}
	
	@Override
	public void done() {
		
		// The role is needed to pick the device at this address.
		if (this.daisyChainRole == null) {
			return;
		}
		
		DbDevice device = this.dbDeviceService.getDeviceByAddressAndDaisyChainRole(this.getAddress(), daisyChainRole);
		
		if (device == null) {
			return;
		}
		
		// Integer.parseInt throws NumberFormatException on null or non-numeric text, and that ends
		// the method before anything is saved.
		device.setDeviceLowLoad(Integer.parseInt(this.thresholdData.getLowLoad()));
		device.setDeviceNearOverload(Integer.parseInt(this.thresholdData.getNearOverload()));
		device.setDeviceOverload(Integer.parseInt(this.thresholdData.getOverload()));
		
		// The phase list must hold at least three entries; indexes 0, 1 and 2 map to phases 1, 2
		// and 3.
		device.setPhase1LowLoad(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(0).getLowLoad()));
		device.setPhase2LowLoad(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(1).getLowLoad()));
		device.setPhase3LowLoad(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(2).getLowLoad()));
		
		device.setPhase1NearOverload(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(0).getNearOverload()));
		device.setPhase2NearOverload(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(1).getNearOverload()));
		device.setPhase3NearOverload(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(2).getNearOverload()));
		
		device.setPhase1Overload(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(0).getOverload()));
		device.setPhase2Overload(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(1).getOverload()));
		device.setPhase3Overload(Integer.parseInt(this.thresholdData.getThreePhaseInfoList().get(2).getOverload()));
		
		this.dbDeviceService.saveDevice(device);
		
		// The log is written only after the device has been saved, stamped with the time of
		// saving.
		if (this.userActionLog != null) {
			this.userActionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
			SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(this.userActionLog);
		}
		
	}

	@Override
	public void onSnmpError() {}

	@Override
	public void rejectBroadcast(String message, Vector<Cell<?>> pendingCells) {
		assert(false): "should use BroadcastSnmpDemand instead";
	}

}
