/*
 * Finishes an outlet control command. Success or SNMP failure is written into a result holder
 * shared with the caller, and on success the user action is logged with the completion time. No
 * stored outlet state is changed here.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandKey;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.sql.Timestamp;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

public class OutletControlDemand2 extends SnmpDemand{
	private Integer daisyChainRole;
	private DbUserActionLog userActionLog;
	/**
	 * Holder shared with the caller; each outcome path checks it for null before setting it.
	 */
	private AtomicReference<NodeCtrlResult> result;
	
	public OutletControlDemand2(DemandOwner owner, String name,
			DemandTypeKind demandKind, DemandType demandType,
			DeviceType2 deviceType, Integer daisyChainRole,
			DbUserActionLog userActionLog,AtomicReference<NodeCtrlResult> result) {
		super(owner, name, demandKind, demandType, deviceType);
		this.daisyChainRole = daisyChainRole;
		this.userActionLog = userActionLog;
		this.result = result;
	}

	@Override
	public void done() {
		// The result is set before the log write, so a reader may see CTRL_SUCCESS before the log
		// entry exists.
		if(result != null)
			result.set(NodeCtrlResult.CTRL_SUCCESS);
		DemandMapValue ctrls = (DemandMapValue) this.getCell(DemandKey.OUTLET_CTRL);
		if(userActionLog != null){  //用户操作的日志记录
			userActionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
			SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(userActionLog);
		}
	}

	@Override
	public void onSnmpError() {
		// Only the holder is updated on failure; no log is written.
		if(result != null)
			result.set(NodeCtrlResult.SNMP_ERROR);
	}
	
	@Override
	public void rejectBroadcast(String key, Vector<Cell<?>> cells) {
		// Fires only when assertions are enabled.
		assert false : "should use BroadcastSnmpDemand instead";
	}
	
}
