/*
 * Callback for power-control demands that reports outcomes to the event system and to a result
 * holder shared with the caller. On success it marks the event succeeded, hands the finished
 * demand to the device session queue and logs the user action. On error it fails the initiating
 * event and also fails the matching finish event, so both the start and the end of the operation
 * are recorded as failed.
 */
package com.alroza.ppbe.center.core.snmppoll;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeCtrlResult;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;
import com.alroza.ppbe.core.snmp.demand.DemandCallback;
import com.alroza.ppbe.core.snmp.demand.DemandResult;
import com.alroza.ppbe.core.team.DeviceSession;

import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicReference;

public class PowerControlCallback implements DemandCallback {
	final SystemEvent2 event;
	final DeviceSession team;
	final DbUserActionLog userActionLog;
	private AtomicReference<NodeCtrlResult> result;

	public PowerControlCallback(SystemEvent2 event, DeviceSession team,
			DbUserActionLog userActionLog,
			AtomicReference<NodeCtrlResult> result) {
		super();
		this.event = event;
		this.team = team;
		this.userActionLog = userActionLog;
		this.result = result;
	}

	@Override
	public void onSuccess(DemandResult result) {
		if (this.result != null)
			this.result.set(NodeCtrlResult.CTRL_SUCCESS);
		// Here result is the method parameter, not the field; the demand is enqueued only when a
		// session and a result are both present.
		if (team != null && result != null)
			team.getQueue().enqueue(result.getDemand());

		CenterContext.getInstance().eventSucceeded(event);
		if (userActionLog != null) {
			userActionLog.setTimestamp(new Timestamp(System
					.currentTimeMillis()));
			SpringUtilCenter.getBean(DbUserActionLogService.class)
					.addDbUserActionLog(userActionLog);
		}
	}

	@Override
	public void onError(DemandResult result) {
		if (this.result != null)
			this.result.set(NodeCtrlResult.SNMP_ERROR);
		CenterContext.getInstance().eventFailed(event, EventReason.UNKNOWN);
		// Maps each initiate event type to its finish type, for example POWER_OFF_INITIATE to
		// POWER_OFF_FINISH; any other type leaves type null and no second event is sent.
		EventType type = null;
		switch (event.getType()) {
		case BATTERY_TEST_INITIATE:
			type = EventType.BATTERY_TEST_RESULT;
			break;
		case POWER_CYCLE_INITIATE:
			type = EventType.POWER_CYCLE_FINISH;
			break;
		case POWER_OFF_INITIATE:
			type = EventType.POWER_OFF_FINISH;
			break;
		case POWER_ON_INITIATE:
			type = EventType.POWER_ON_FINISH;
			break;
		case RESTART_COMPUTERS_INITIATE:
			type = EventType.RESTART_COMPUTERS_FINISH;
			break;
		case SHUTDOWN_COMPUTERS_INITITATE:
			type = EventType.SHUTDOWN_COMPUTERS_FINISH;
			break;
		default:
			break;
		}
		if (type != null) {
			// The finish event reuses the original id and target and copies its values, then fails
			// with NOT_EXECUTE rather than UNKNOWN.
			SystemEvent2 error = new SystemEvent2(type, event.getId(),
					event.getTarget());
			error.setAfterValue(event.getAfterValue());
			error.setArgument(event.getArgument());
			error.setBeforeValue(event.getBeforeValue());
			error.setDetail(event.getDetail());
			CenterContext.getInstance().eventFailed(error,
					EventReason.NOT_EXECUTE);
		}
	}

}
