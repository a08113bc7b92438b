/*
 * Applies user-entered load thresholds for one bank of a daisy-chained PDU to the stored device
 * state once the SNMP set completes, then records the user action. done() walks from device to
 * state to PDU status to bank list, and returns quietly at the first missing link. SNMP errors
 * change nothing, and broadcast delivery is not supported.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceState;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStateBankStatus;
import com.alroza.ppbe.center.database.model.filedb.DbDeviceStatePduStatus;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbDeviceStateBankStatusService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeMenuBankLoadThresholdData;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.sql.Timestamp;
import java.util.Vector;

public class BankLoadThresholdSetDemand extends SnmpDemand {
	private DbDeviceService dbDeviceService = SpringUtilCenter.getBean(DbDeviceService.class);
	private DbDeviceStateBankStatusService dbDeviceStateBankStatusService = SpringUtilCenter.getBean(DbDeviceStateBankStatusService.class);
	private Integer daisyChainRole;
	private Integer bankId;
	/**
	 * Threshold values arrive as strings and are parsed to integers in done().
	 */
	private NodeMenuBankLoadThresholdData thresholdData;
	private DbUserActionLog userActionLog;
	
	public BankLoadThresholdSetDemand(DemandOwner owner, String key, DemandTypeKind demandKind,
			DemandType demandType, DeviceType2 deviceType, Integer daisyChainRole, 
			Integer bankId, NodeMenuBankLoadThresholdData thresholdData, DbUserActionLog log){
		super(owner, key, demandKind, demandType, deviceType);
		this.daisyChainRole = daisyChainRole;
		this.bankId = bankId;
		this.thresholdData = thresholdData;
		this.userActionLog = log;
	}
	@Override
	public void done() {
		// Without a role the stored device cannot be found, so nothing is updated or logged.
		if(this.daisyChainRole ==null){
			return;
		}
		DbDevice d = dbDeviceService.getDeviceByAddressAndDaisyChainRole(this.getAddress(), this.daisyChainRole);
		if(d == null)
			return;
		DbDeviceState deviceState = d.getState();
		if(deviceState == null){
			return;
		}
		DbDeviceStatePduStatus dbDeviceStatePduStatus = deviceState.getPduStatus();
		if(dbDeviceStatePduStatus == null){
			return;
		}
		if(dbDeviceStatePduStatus.getBankList().isEmpty()){
			return;
		}
		// bankId counts from 1, so bank 1 maps to list position 0.
		DbDeviceStateBankStatus bank = dbDeviceStatePduStatus.getBankList().get(this.bankId - 1);
		if(bank == null){
			return;
		}
		// Each value goes through Integer.parseInt; a non-numeric string throws
		// NumberFormatException before save runs, so nothing is persisted or logged.
		bank.setLowLoad(Integer.parseInt(thresholdData.getLowLoad()));
		bank.setNearOverload(Integer.parseInt(thresholdData.getNearOverload()));
		bank.setOverload(Integer.parseInt(thresholdData.getOverload()));
		dbDeviceStateBankStatusService.save(bank);
		// The log is written only after the bank save, and every early return above skips it.
		if(userActionLog != null){  //用户操作的日志记录
			userActionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
			SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(userActionLog);
		}
	}
	
	/**
	 * A failed set leaves the stored thresholds as they were.
	 */
	@Override
	public void onSnmpError() {
	}

	@Override
	public void rejectBroadcast(String key, Vector<Cell<?>> cells) {
		// Fails only when assertions are enabled; otherwise the call does nothing.
		assert false : "should use BroadcastSnmpDemand instead";
	}

}
