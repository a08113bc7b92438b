/*
 * Quartz job that runs a scheduled command action. It reads the action context and its IDs from
 * the job data map and raises the payload count. It then passes the context to the event invoker's
 * command and marks that event's group flag in the scheduler's state entry for this type and ID.
 * Start and end are logged with the creation time.
 */
package com.alroza.ppbe.center.core.job;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.dispatch.EventScheduler;
import com.alroza.ppbe.core.event.EventInvoker;
import com.alroza.utility.Logger;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class CommandJob implements Job {
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		EventInvoker.ActionContext ac = (EventInvoker.ActionContext) context.getJobDetail().getJobDataMap()
				.get("ACTION_CONTEXT");
		int type = context.getJobDetail().getJobDataMap().getInt("TYPE");
		int actionType = context.getJobDetail().getJobDataMap().getInt("ACTION_TYPE");
		long id = context.getJobDetail().getJobDataMap().getLong("ID");
		int eventId = context.getJobDetail().getJobDataMap().getInt("EVENT_ID");
		long createTimeLong = context.getJobDetail().getJobDataMap().getLong("CREATE_TIME");
		Date createTime = new Date(createTimeLong);
		Logger.println("[EXECUTE JOB START - Command]ID:" + id + " TYPE:" + type + " ACTION TYPE:" + actionType
				+ " EVENT ID:" + eventId + " CREATE TIME:" + createTime + " EXECUTE TIME:" + new Date());
		// The count is raised before the command runs, so a payload at count 2 is passed on with
		// 3.
		ac.payload.setCount(ac.payload.getCount() + 1);
		CenterContext.getInstance().getEventInvoker().command(ac);

		// update status
		String key = EventScheduler.buildStateKey(type, id);
		ConcurrentHashMap<String, EventScheduler.EventState> stateMap = CenterContext.getInstance().getEventScheduler()
				.getStateMap();
		// The whole map is locked so that this update does not interleave with other code that
		// syncs on the same map.
		synchronized (stateMap) {
			// With no state entry for the key, the flag step is skipped.
			if (stateMap.get(key) != null) {
				boolean[] groupFlags = stateMap.get(key).getGroupFlags();
				// The index is the ID of the context's event, not the EVENT_ID value; the flag is
				// only ever set here, never cleared.
				if (groupFlags[ac.event.getId()] == false) {
					groupFlags[ac.event.getId()] = true;
				}
			}
		}

		Logger.println("[EXECUTE JOB END - Command]ID:" + id + " TYPE:" + type + " EVENT ID:" + eventId
				+ " CREATE TIME:" + createTime + " FINISH TIME:" + new Date());
	}
}
