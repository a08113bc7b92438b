/*
 * Reports the result of an SNMP outlet control request to the waiting caller and logs the user's
 * action. The caller shares an AtomicReference, which done() sets to CTRL_SUCCESS and onSnmpError
 * sets to SNMP_ERROR, so another thread can read the outcome. Either the reference or the log may
 * be null. On success the action log is stamped with the completion time and stored; on error
 * nothing is logged.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.demand.snmp.LegacyOutletKey;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.sql.Timestamp;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

public class OutletControlDemand extends SnmpDemand {

	private DbUserActionLog userActionLog;
	/**
	 * Shared with the creator, who reads the outcome from it; null means nobody waits for the
	 * result.
	 */
	private AtomicReference<NodeCtrlResult> resultRef;

	public OutletControlDemand(
			DemandOwner owner, 
			String address, 
			DemandType.DemandTypeKind demandTypeKind,
			DemandType demandType, 
			DeviceType2 dev,
			DbUserActionLog userActionLog,
			AtomicReference<NodeCtrlResult> resultRef) {
		
		super(owner,address,demandTypeKind,demandType, dev);
		this.userActionLog = userActionLog;
		this.resultRef = resultRef;
	}
	
	public void done() {

		// The result is published before the log is written, so a reader can see success before
		// the log entry exists.
		if (resultRef!=null){
			resultRef.set(NodeCtrlResult.CTRL_SUCCESS);
		}
		// success
		DemandMapValue results = (DemandMapValue) getCell(
				LegacyOutletKey.OUTLET_CTRL);
		if (this.userActionLog!=null){
			// Any timestamp set by the creator is replaced with the completion time.
			userActionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
			SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(userActionLog);
		}

	}

	@Override
	public void onSnmpError() {
		if (resultRef!=null){
			resultRef.set(NodeCtrlResult.SNMP_ERROR);
		}
	}

	@Override
	public void rejectBroadcast(String src, Vector<Cell<?>> result) {
		// With assertions disabled this method does nothing.
		assert false : "should use BroadcastSnmpDemand instead";
	}

}
