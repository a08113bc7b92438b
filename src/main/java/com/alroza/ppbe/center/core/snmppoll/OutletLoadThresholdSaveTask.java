/*
 * Writes a user's new low-load, near-overload and overload thresholds for one outlet to the
 * database once the SNMP demand that sets them completes. done() finds the device by address and
 * daisy-chain role, then its outlet by device id and outlet id. It parses the three threshold
 * strings and saves the outlet, after which the optional user action log entry is stamped and
 * stored. A missing role, device or outlet ends the method with nothing saved or logged, and an
 * SNMP error also changes nothing.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceOutlet;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceOutletService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuOutletLoadThresholdData;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.sql.Timestamp;
import java.util.Vector;

public class OutletLoadThresholdSaveTask extends SnmpDemand {
	
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceOutletService dbDeviceOutletService = SpringUtilCenter.getBean(DbDeviceOutletService.class);
	
	private Integer daisyChainRole;
	private Integer outletId;
	
	/**
	 * Thresholds are held as strings and parsed only in done().
	 */
	private NodeMenuOutletLoadThresholdData outletThresholdData;
	
	private DbUserActionLog userActionLog;
	
	public OutletLoadThresholdSaveTask(DemandOwner owner, String description,
			DemandType.DemandTypeKind kind, DemandType type, DeviceType2 deviceRtType, Integer dayisyChainRole,
			Integer outletId, NodeMenuOutletLoadThresholdData outletThresholdData, DbUserActionLog userActionLog) {
		
		super(owner, description, kind, type, deviceRtType);
		this.daisyChainRole = dayisyChainRole;
		this.outletId = outletId;
		this.outletThresholdData = outletThresholdData;
		this.userActionLog = userActionLog;
		
	}
	
	@Override
	public void done() {
		
		if (this.daisyChainRole == null) {
			return;
		}
		
		DbDevice device = this.dbDeviceService.getDeviceByAddressAndDaisyChainRole(this.getAddress(), daisyChainRole);
		
		if (device == null) {
			return;
		}
		
		DbDeviceOutlet deviceOutlet = this.dbDeviceOutletService.getDeviceOutletByDeviceIdAndOutletId(device.getId(), this.outletId);
		
		if (deviceOutlet == null) {
			return;
		}
		
		// Integer.parseInt throws NumberFormatException on non-numeric or empty text before the
		// save, so then neither the outlet nor the log entry is written.
		deviceOutlet.setLowLoad(Integer.parseInt(this.outletThresholdData.getLowLoad()));
		deviceOutlet.setNearOverload(Integer.parseInt(this.outletThresholdData.getNearOverload()));
		deviceOutlet.setOverload(Integer.parseInt(this.outletThresholdData.getOverload()));
		this.dbDeviceOutletService.save(deviceOutlet);
		
		// The log entry is written only after the outlet save, so it follows a stored change.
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
