/*
 * Reports the outcome of an outlet control request through an AtomicReference supplied by the
 * caller: done() sets CTRL_SUCCESS and onSnmpError() sets SNMP_ERROR, each only when a reference
 * was given. On success the optional user action log entry is stamped with the completion time and
 * stored, while on error nothing is logged.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.Cell;
import com.alroza.ppbe.core.snmp.demand.DemandMapValue;
import com.alroza.ppbe.core.snmp.demand.DemandOwner;
import com.alroza.ppbe.core.snmp.demand.DemandType;
import com.alroza.ppbe.core.snmp.demand.DeviceType2;
import com.alroza.ppbe.core.snmp.demand.EventParameter;
import com.alroza.ppbe.core.snmp.demand.SnmpDemand;

import java.sql.Timestamp;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

public class OutletControlTask extends SnmpDemand {

	private DbUserActionLog userActionLog;

	/**
	 * Holds the outcome for whoever passed it in; it may be null, in which case no result is set.
	 */
	private AtomicReference<NodeCtrlResult> ctrlResult;

	public OutletControlTask(DemandOwner owner, String description,
			DemandType.DemandTypeKind kind, DemandType type, DeviceType2 deviceRtType,
			DbUserActionLog userActionLog, AtomicReference<NodeCtrlResult> ctrlResult) {

		super(owner, description, kind, type, deviceRtType);
		this.userActionLog = userActionLog;
		this.ctrlResult = ctrlResult;

	}

	@Override
	public void done() {

		if (this.ctrlResult != null) {
			ctrlResult.set(NodeCtrlResult.CTRL_SUCCESS);
		}

		@SuppressWarnings("unused")
		DemandMapValue outletCtrl = (DemandMapValue) this
				.getCell(EventParameter.OUTLET_CTRL);

		if (this.userActionLog != null) {
			// The timestamp is taken when the command completes, not when the task was created.
			this.userActionLog.setTimestamp(new Timestamp(System
					.currentTimeMillis()));
			SpringUtilCenter.getBean(DbUserActionLogService.class)
					.addDbUserActionLog(this.userActionLog);
		}

	}

	@Override
	public void onSnmpError() {
		if (this.ctrlResult != null) {
			ctrlResult.set(NodeCtrlResult.SNMP_ERROR);
		}
	}

	@Override
	public void rejectBroadcast(String message, Vector<Cell<?>> pendingCells) {
		// Active only with assertions enabled; otherwise the call does nothing.
		assert (false) : "should use BroadcastSnmpDemand instead";
	}

}
