/*
 * Reports the outcome of a device action demand to the shared center context. On success it marks
 * the event succeeded and, when an action log was supplied, stamps it and stores it through the
 * log service fetched from the Spring context. On failure it marks the event failed with an
 * unknown reason. For the initiate actions that have a matching finish event, it also builds that
 * finish event from the original's fields and reports it as not executed, so the started action is
 * closed as failed too.
 */
package com.alroza.ppbe.center.core.load;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.demand.request.DemandCallback;
import com.alroza.ppbe.core.event.EventReason;
import com.alroza.ppbe.core.event.EventType;
import com.alroza.ppbe.core.event.SystemEvent2;

import java.sql.Timestamp;

public class ActionEventCallback implements DemandCallback {
	
	final SystemEvent2 event;
	/**
	 * May be null, in which case done() stores no log entry.
	 */
	final DbUserActionLog actionLog;
	
	public ActionEventCallback(SystemEvent2 event, DbUserActionLog actionLog) {
		this.event = event;
		this.actionLog = actionLog;
	}
	
	@Override
	public void done() {
		CenterContext.getInstance().eventSucceeded(this.event);
		if (actionLog != null) {
			// The time is taken at completion, so the stored entry records when the demand
			// finished rather than when the log object was built.
			actionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
			// Add action log
			SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(actionLog);
		}
	}

	@Override
	public void onError() {
		CenterContext.getInstance().eventFailed(this.event, EventReason.UNKNOWN);
		// Stays null for any action not listed below, so only the six initiate actions produce a
		// second failure event.
		EventType eventType = null;
		switch(this.event.getAction()) {
		default:
			break;
		case BATTERY_TEST_INITIATE:
			eventType = EventType.BATTERY_TEST_RESULT;
			break;
		case POWER_CYCLE_INITIATE:
			eventType = EventType.POWER_CYCLE_FINISH;
			break;
		case POWER_OFF_INITIATE:
			eventType = EventType.POWER_OFF_FINISH;
			break;
		case POWER_ON_INITIATE:
			eventType = EventType.POWER_ON_FINISH;
			break;
		case RESTART_COMPUTERS_INITIATE:
			eventType = EventType.RESTART_COMPUTERS_FINISH;
			break;
		case SHUTDOWN_COMPUTERS_INITITATE:
			eventType = EventType.SHUTDOWN_COMPUTERS_FINISH;
			break;
		}
		
		if (eventType != null) {
			// The finish event reuses the original id and device id and copies its values,
			// argument and user name, tying it to the same request.
			SystemEvent2 _event = new SystemEvent2(eventType, event.getId(), event.getDeviceId());
			_event.setAfterValue(event.getAfterValue());
			_event.setArgument(event.getArgument());
			_event.setBeforeValue(event.getBeforeValue());
			_event.setUserName(event.getUserName());
			CenterContext.getInstance().eventFailed(_event, EventReason.NOT_EXECUTE);
		}
	}

}
