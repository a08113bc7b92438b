/*
 * Turns events into timed Quartz jobs. Each public entry point starts the scheduler if needed and
 * builds an EventTask from the event and its action in the EventActionSet. It then passes the task
 * to a path that decides which action types (command, broadcast, email, VM shutdown) fire and
 * after what delay. Every job goes through scheduleJob, which picks the job class, repeat period
 * and enabled state, then registers one job and one trigger in a single Quartz group. Their names
 * encode type, action, id, event or VMware object, and creation time, and removeSchedule later
 * finds jobs by a prefix of that name. Restore events draw on per-target flag arrays in stateMap,
 * and each flag is cleared when read, so one raised flag gates at most one restore job.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.job.BroadcastJob;
import com.alroza.ppbe.center.core.job.CommandJob;
import com.alroza.ppbe.center.core.job.EmailJob;
import com.alroza.ppbe.center.core.job.VmShutdownJob;
import com.alroza.ppbe.center.database.model.field.VmwareShutdownCommandNodeType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.center.database.service.DbVMwareShutdownCommandConfigurationService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventActionContext;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventInvoker;
import com.alroza.ppbe.core.event.EventTask;
import com.alroza.ppbe.database.model.filedb.DbAction;
import com.alroza.utility.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.matchers.GroupMatcher;

/**
 * 
 *         時間軸jod排程控制類 負責schedule job排成執行event action
 */
public class EventScheduler {

	/**
	 * Target kinds; each picks a state-key prefix below, and TYPE_VM also switches job and trigger
	 * names to carry the VMware object key in place of the event id.
	 */
	public static final int TYPE_DEVICE = 0;
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_SYSTEM = 2;
	public static final int TYPE_VM = 3;

	public static final String DEVICE_PREFIX = "D_";
	public static final String GROUP_PREFIX = "G_";
	public static final String VM_PREFIX = "V_";
	public static final String SYSTEM_PREFIX = "S_";

	public static final int DEFAULT_VALUE = 1;
	
	/**
	 * Every job and trigger is registered in this one Quartz group, which removeSchedule scans.
	 */
	public static final String JOB_GROUP = "group";

	private Scheduler scheduler;
	/**
	 * One EventState per target, keyed by buildStateKey; entries are created on a target's first
	 * event and never removed here, and flag reads and writes here happen while holding the map's
	 * monitor.
	 */
	private ConcurrentHashMap<String, EventState> stateMap;
	/**
	 * Set by start and finish; each entry point starts the scheduler lazily while this is false.
	 */
	private boolean start = false;

	/**
	 * Shuts Quartz down without waiting for running jobs; Quartz refuses to start again after
	 * shutdown, so a later lazy start catches and logs that exception and leaves start false.
	 */
	public void finish() {
		try {
			scheduler.shutdown(false);
			this.start = false;
		} catch (SchedulerException e) {
			Logger.println(e);
		}
	}

	public synchronized void start() {
		try {
			scheduler.start();
			this.start = true;
		} catch (SchedulerException e) {
			Logger.println(e);
			this.start = false;
		}
	}

	public EventScheduler() {
		scheduler = QuartzScheduler.getScheduler2();
		stateMap = new ConcurrentHashMap<String, EventState>();
	}

	
	
	/**
	 * Schedules the actions of a system event.
	 */
	public synchronized void fireEvent(int eventId, long createTime, ArrayList<String> eventParam, EventActionSet ea,
			String title, String ip) {
		if (!start) {
			start();
		}
		// Check-and-put under the map lock so the S_1 entry exists before takeGroupFlag or
		// takeDeviceFlag read it; all system events share that one entry.
		synchronized (stateMap) {
			String key = buildStateKey(EventScheduler.TYPE_SYSTEM, 1);
			if (stateMap.get(key) == null)
				stateMap.put(key, new EventState());
		}
		Logger.println(2, "EVENT: " + ea.getEvents().getEvent(eventId).name());
		EventTask task = createBaseTask(eventId, ea, createTime, eventParam, title, ip);
		scheduleActions(task, ea, EventScheduler.TYPE_SYSTEM, 1);
	}

	
	public synchronized void scheduleEvent(int eventId, long createTime, int type, long id,
			ArrayList<String> eventParam, EventActionSet ea, String title, String serialNumber) {

		if (!start) {
			start();
		}

		synchronized (stateMap) {
			// The entry must exist before scheduleActions, whose restore checks call
			// stateMap.get(key) with no null check; e.g. type 1 with id 12 gives key G_12.
			String key = buildStateKey(type, id);
			if (stateMap.get(key) == null)
				stateMap.put(key, new EventState());
		}

		EventTask task = createEventTask(eventId, ea, createTime, id, eventParam, title, serialNumber);
		scheduleActions(task, ea, type, id);
	}

	
	/**
	 * Schedules the VMware shutdown and command actions of a VMware configuration.
	 */
	public synchronized void scheduleEventAt(int eventId, long createTime, long id,
			ArrayList<String> eventParam, EventActionSet ea, String title, String ip,
			long vmwareConfigurationId) {
		if (!start) {
			start();
		}
		// No state entry is made here because the VMware path never reads restore flags.
		EventTask task = createEventTask(eventId, ea, createTime, id, eventParam, title, ip);
		scheduleVmwareShutdowns(eventId, vmwareConfigurationId, task, ea);
	}

	/**
	 * Deletes every job in JOB_GROUP whose name starts with buildJobPrefix for these arguments, so
	 * all jobs of that action for the target go, whatever their creation time. For TYPE_VM the
	 * prefix has no event id, so the event id is ignored. A SchedulerException ends the loop and
	 * is only logged.
	 */
	public synchronized void removeSchedule(int eventId, long id, int type, int action) {
		Logger.println("remove job schedule: eventId:" + eventId + " id:" + id + "type: " + type + "actionType:"
				+ action);
		try {
			Set<JobKey> jobKeys = scheduler.getJobKeys(GroupMatcher.<JobKey> jobGroupEquals(JOB_GROUP));
			for (JobKey jobKey : jobKeys) {
				// The trailing underscore keeps id 1 from matching id 12: job_0_4_1_7_ is not a
				// prefix of job_0_4_12_7_1000.
				if (jobKey.getName().startsWith(
						buildJobPrefix(type, action, id, eventId))) {
					Logger.println("PauseJob:" + jobKey.toString());
					// Pausing first keeps the trigger from firing during deletion; Quartz
					// deleteJob also removes the job's triggers.
					scheduler.pauseJob(jobKey);
					Logger.println("DeleteJob:" + jobKey.toString());
					scheduler.deleteJob(jobKey);
				}
			}
		} catch (SchedulerException e) {
			Logger.println(e);
		}

	}

	/**
	 * Readable list of the jobs in every group with the next fire time of each job's first
	 * trigger.
	 */
	public List<String> listJobs() {
		List<String> s = new ArrayList<String>();
		try {
			for (String groupName : scheduler.getJobGroupNames()) {
				for (JobKey jobKey : scheduler.getJobKeys(GroupMatcher.<JobKey> jobGroupEquals(groupName))) {
					s.add("[jobName] : " + jobKey.getName() + " [groupName] : " + jobKey.getGroup() + " - "
							+ scheduler.getTriggersOfJob(jobKey).get(0).getNextFireTime());
				}
			}
		} catch (SchedulerException e) {
			Logger.println(e);
		}
		return s;
	}

	
	// extract action data form event map
	// create EventTask
	private EventTask createBaseTask(int eventId, EventActionSet ea, long createTime, ArrayList<String> eventParam,
			String title, String ip) {
		Event e = ea.getEvents().getEvent(eventId);
		DbAction action = ea.getActions().getAction(e.getActionId());
		EventTask task = null;
		task = new EventTask(e, action, ea, createTime, eventParam, 0, 0L, -1, title, ip, true);
		return task;
	}

	private EventTask createEventTask(int eventId, EventActionSet ea, long createTime, long id,
			ArrayList<String> eventParam, String title, String ip) {
		Event e = ea.getEvents().getEvent(eventId);
		DbAction action = ea.getActions().getAction(e.getActionId());
		// A VmwareShutdownAction is built even for non-VM targets from scheduleEvent;
		// scheduleVmwareShutdowns casts tasks back to this type, so it depends on this.
		EventTask task = new VmwareShutdownAction(e, action, ea, createTime, eventParam, 0, 0, id, title, ip);
		return task;
	}

	private DbAction actionByEventTask(EventTask task, EventActionSet ea) {
		Event e = task.getEvent();
		DbAction a = ea.getActions().getAction(e.getActionId());
		return a;
	}

	/**
	 * Walks action numbers 0 to 5, but only 3, 4 and 5 have cases; each enabled one becomes a job
	 * at now plus its delay in seconds, e.g. a command delay of 10 gives cTime + 10000 ms, with
	 * one cTime shared by all types.
	 */
	private void scheduleActions(EventTask task, EventActionSet ea, int type, long id) {
		boolean scheduleTask = false;
		long cTime = System.currentTimeMillis();
		long delay = 0;
		DbAction action = actionByEventTask(task, ea);
		// action types: 3 = command, 4 = network broadcast, 5 = email
		for (int i = 0; i < 6; i++) {
			scheduleTask = false;
			delay = 0;
			switch (i) {
			case 3:
				scheduleTask = action.getCommand().isInvoke();
				// For restore events the invoke setting is replaced: the command runs only if
				// takeGroupFlag cleared at least one group flag, which also sets the task's target
				// ids.
				if (task.getEvent().isRestore())
					scheduleTask = takeGroupFlag(task, type, id);
				delay = action.getCommand().getDelay() * 1000l;
				break;
			case 4:
				scheduleTask = action.getBroadcast().isInvoke();
				// Broadcast restores likewise depend on takeDeviceFlag clearing a device flag.
				if (task.getEvent().isRestore())
					scheduleTask = takeDeviceFlag(task, type, id);
				delay = action.getBroadcast().getDelay() * 1000l;
				break;
			case 5:
				// Email has no restore gating and follows only its invoke setting.
				scheduleTask = action.getEmail().isInvoke();
				delay = action.getEmail().getDelay() * 1000l;
				break;
			}
			if (scheduleTask) {
				scheduleJob(action, i, type, id, task, cTime + delay, null);
			}
		}
	}

	/**
	 * @param action
	 * @param actionType
	 * @param type
	 * @param id
	 * @param task
	 * @param time
	 *            trigger 時間
	 * @param objectKey
	 *            objectType__objectId of a VMware object, or null
	 */
	private synchronized void scheduleJob(DbAction action, int actionType, int type, long id, EventTask task, long time, String objectKey) {
		// 当前时间
		long cTime = System.currentTimeMillis();
		// 循环间隔时间
		long period = 0;
		// 开始时间
		Date startTime = new Date(time);
		
		// 封装成action context
		EventActionContext context = new EventActionContext(action, actionType, task, time);
		// jobClass stays null and enabled false for action numbers without a case, such as 0 or 1,
		// and for 2 outside TYPE_VM, so no job is created.
		Class jobClass = null;
		boolean enabled = false;
		switch (actionType) {		 
		// VM shutdown
		case 2:
			if (type == EventScheduler.TYPE_VM) {
				enabled = true;
				jobClass = VmShutdownJob.class;
				period = 0;
			}
			break;
			
		// command
		case 3:
			// VM commands fire once with no period; other commands depend on task.shouldInvoke and
			// may repeat every command period.
			if (type == EventScheduler.TYPE_VM) {
				enabled = true;
				jobClass = CommandJob.class;
				period = 0;
			} else {
				enabled = task.shouldInvoke();
				jobClass = CommandJob.class;
				period = action.getCommand().getPeriod() * 1000l;
			}
			break;
		// network broadcast
		case 4:
			enabled = true;
			jobClass = BroadcastJob.class;
			period = action.getBroadcast().getPeriod() * 1000l;
			break;
		// email
		case 5:
			enabled = true;
			jobClass = EmailJob.class;
			period = action.getEmail().getPeriod() * 1000l;
			break;
		}
		// Private events are dropped for VM targets; for other targets they still run when
		// isPublicRestore is true.
		if (type == EventScheduler.TYPE_VM) {
			// vm action 不需要去判断是否create complete
			if (task.getEvent().isPrivate())
				enabled = false;
		} else {
			if (task.getEvent().isPrivate()) 
				if (task.getEvent().isPublicRestore() == false)
					enabled = false;
		}

		if (enabled) {
			EventInvoker.ActionContext actionContext = new EventInvoker.ActionContext(context);
			// Names use cTime from this call, not the trigger time, e.g. type 0, action 4, id 12,
			// event 7 at cTime 1000 gives job_0_4_12_7_1000 and trigger_0_4_12_7_1000. A name
			// already registered makes scheduler.scheduleJob throw, which is caught and logged
			// below.
			String jobName = buildJobName(type, actionType, id, context.getTask().getEvent().getId(), cTime, objectKey);
			String triggerName = buildTriggerName(type, actionType, id, context.getTask().getEvent().getId(), cTime, objectKey);
			// JobDetail
			JobDetail job = JobBuilder.newJob(jobClass).withIdentity(jobName, JOB_GROUP).build();
			// Jobs read their context and identifiers from these keys; CREATE_TIME holds the
			// naming time while the context carries the trigger time.
			job.getJobDataMap().put("ACTION_CONTEXT", actionContext);
			// JobDetail add object type id cTime
			job.getJobDataMap().put("TYPE", type);
			job.getJobDataMap().put("ACTION_TYPE", actionType);
			job.getJobDataMap().put("EVENT_ID", context.getTask().getEvent().getId());
			job.getJobDataMap().put("CREATE_TIME", cTime);
			job.getJobDataMap().put("ID", id);
			// Trigger
			SimpleScheduleBuilder simpleSchedule = SimpleScheduleBuilder.simpleSchedule();
			// With a period the trigger repeats once, so the job fires twice, at startTime and
			// period ms later; with no period it fires once.
			if (period > 0) {
				simpleSchedule.withIntervalInMilliseconds(period);
				simpleSchedule.withRepeatCount(1);
			}
			// A trigger whose start passed while it could not fire runs as soon as possible
			// instead of being skipped.
			simpleSchedule.withMisfireHandlingInstructionFireNow();
			Trigger trigger = TriggerBuilder
					.newTrigger()
					.withIdentity(triggerName, JOB_GROUP)
					.startAt(startTime)
					.withSchedule(simpleSchedule).forJob(job).build();
			try {
				scheduler.scheduleJob(job, trigger);
			} catch (SchedulerException e) {
				Logger.println(e);
			}
		}
	}
	
	/**
	 * Returns objectType__objectId for the four node types checked and null for any other node
	 * type or a null configuration; a null key leaves an empty segment in VM job names.
	 */
	private String buildObjectKey(DbVMwareShutdownCommandConfiguration dbVMwareShutdownCommandConfiguration) {
		String objectKey = null;
		if (dbVMwareShutdownCommandConfiguration != null) {
			VmwareShutdownCommandNodeType vNtype = dbVMwareShutdownCommandConfiguration.getNodeType();

			if (vNtype.equals(VmwareShutdownCommandNodeType.ESXI_HOST)) {
				return dbVMwareShutdownCommandConfiguration.getObjectType() + "__"
						+ dbVMwareShutdownCommandConfiguration.getObjectId();
			} else if (vNtype.equals(VmwareShutdownCommandNodeType.VM)) {
				return dbVMwareShutdownCommandConfiguration.getObjectType() + "__"
						+ dbVMwareShutdownCommandConfiguration.getObjectId();
			} else if (vNtype.equals(VmwareShutdownCommandNodeType.VSAN_CLUSTER)) {
				return dbVMwareShutdownCommandConfiguration.getObjectType() + "__"
						+ dbVMwareShutdownCommandConfiguration.getObjectId();
			} else if (vNtype.equals(VmwareShutdownCommandNodeType.VAPP)) {
				return dbVMwareShutdownCommandConfiguration.getObjectType() + "__"
						+ dbVMwareShutdownCommandConfiguration.getObjectId();
			}

		}
		return objectKey;
	}

	/**
	 * Schedules one job per active configuration entry of configId: action 2 for shutdown-active
	 * entries, 3 for command-active ones, and nothing for other loop indexes. Each entry gets its
	 * own task so its configuration is not shared.
	 */
	private void scheduleVmwareShutdowns(int eventId, long configId, EventTask task, EventActionSet eventActionSet) {
		DbVMwareShutdownCommandConfigurationService dbVMwareShutdownCommandConfigurationService = SpringUtilCenter
				.getBean(DbVMwareShutdownCommandConfigurationService.class);
		DbAction action = actionByEventTask(task, eventActionSet);
		for (int i = 0; i < 6; i++) {
			switch (i) {
			// VM shutdown
			case 2:
				List<DbVMwareShutdownCommandConfiguration> shutdownList = dbVMwareShutdownCommandConfigurationService.getShutdownCommandConfigurationsyVmwareConfigurationIdAndShutdownActived(
						configId, true);
				if (shutdownList == null || shutdownList.isEmpty())
					break;
				for (DbVMwareShutdownCommandConfiguration dbVMwareShutdownCommandConfiguration : shutdownList) {
					long cTime = System.currentTimeMillis();
					// Entries returned inactive are skipped even though the query already filters
					// on the flag.
					if ((dbVMwareShutdownCommandConfiguration.isShutdownActived()) == false)
						continue;
					// A fresh task per entry carries over the original event, create time, node
					// id, parameters, name and IP before this entry's configuration is set.
					EventTask t1 = createEventTask(task.getEvent().getId(), eventActionSet, task
							.getCreateTime(), ((VmwareShutdownAction) task).getNodeId(), task.getEventParam(), task.getDeviceName(),
							task.getDeviceIp());

					((VmwareShutdownAction) t1).setVmwareShutdownConfiguration(dbVMwareShutdownCommandConfiguration);
					long delay = 0;
					// A null or negative delay means none; otherwise seconds become ms, e.g. 30
					// gives 30000.
					if (dbVMwareShutdownCommandConfiguration.getShutdownDelay() != null
							&& dbVMwareShutdownCommandConfiguration.getShutdownDelay() >= 0) {
						delay = dbVMwareShutdownCommandConfiguration.getShutdownDelay().intValue() * 1000;
					}
					// Jobs use configId as id plus the object key, so entries with different
					// object keys get different names even in the same millisecond.
					scheduleJob(action, i, EventScheduler.TYPE_VM, configId, t1, cTime + delay,
							buildObjectKey(dbVMwareShutdownCommandConfiguration));
				}
				break;
			// command
			case 3:
				List<DbVMwareShutdownCommandConfiguration> vmList = dbVMwareShutdownCommandConfigurationService
						.getShutdownCommandConfigurationsyVmwareConfigurationIdAndCommandActived(configId, true);
				if (vmList == null || vmList.isEmpty())
					break;
				for (DbVMwareShutdownCommandConfiguration dbVMwareShutdownCommandConfiguration : vmList) {
					long cTime = System.currentTimeMillis();
					if ((dbVMwareShutdownCommandConfiguration.isCommandActived()) == false)
						continue;
					EventTask t1 = createEventTask(task.getEvent().getId(), eventActionSet, task
							.getCreateTime(), ((VmwareShutdownAction) task).getNodeId(), task.getEventParam(), task.getDeviceName(),
							task.getDeviceIp());
					// Command tasks also copy the original task's target ids; shutdown tasks do
					// not.
					for (Integer sn : task.getTargetIds()) {
						t1.addTargetId(sn);
					}

					((VmwareShutdownAction) t1).setVmwareShutdownConfiguration(dbVMwareShutdownCommandConfiguration);
					long delay = 0;
					if (dbVMwareShutdownCommandConfiguration.getCommandDelay() != null
							&& dbVMwareShutdownCommandConfiguration.getCommandDelay() >= 0) {
						delay = dbVMwareShutdownCommandConfiguration.getCommandDelay().intValue() * 1000;
					}
					scheduleJob(action, i, EventScheduler.TYPE_VM, configId, t1, cTime + delay,
							buildObjectKey(dbVMwareShutdownCommandConfiguration));
				}
				break;
			}
		}
	}

	/**
	 * Returns true if any restore id has its device flag set, clearing each set one so a raised
	 * flag is used once. Restore ids index arrays of 216, so they must lie in 0 to 215.
	 */
	private boolean takeDeviceFlag(EventTask task, int type, long id) {
		boolean flag = false;
		String key = buildStateKey(type, id);
		synchronized (stateMap) {
			for (Integer i : task.getEvent().getRestoreIds()) {
				if (stateMap.get(key).getDeviceFlags()[i.intValue()]) {
					flag = true;
					stateMap.get(key).getDeviceFlags()[i.intValue()] = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Rebuilds the task's target ids from restore ids that are not in the restored ids and whose
	 * group flag is set, clearing those flags; e.g. restore ids 1, 2, 3, restored id 2 and flags
	 * on at 2 and 3 give target 3 and true, while flag 2 stays on.
	 */
	private boolean takeGroupFlag(EventTask task, int type, long id) {
		boolean flag = false;
		task.clearTargetIds();
		String key = buildStateKey(type, id);
		synchronized (stateMap) {
			for (Integer i : task.getEvent().getRestoreIds()) {
				boolean found = false;
				for (Integer j : task.getEvent().getRestoredIds()) {
					if (i.equals(j)) {
						found = true;
						break;
					}
				}
				if (!found && stateMap.get(key).getGroupFlags()[i.intValue()]) {
					task.addTargetId(i);
					flag = true;
					stateMap.get(key).getGroupFlags()[i.intValue()] = false;
				}
			}
		}
		return flag;
	}

	/**
	 * Prefix plus id, e.g. TYPE_VM with id 9 gives V_9.
	 */
	public static String buildStateKey(int type, long id) {
		String key = "";
		if (type == TYPE_DEVICE) {
			key = DEVICE_PREFIX + id;
		} else if (type == TYPE_GROUP) {
			key = GROUP_PREFIX + id;
		} else if (type == TYPE_SYSTEM) {
			key = SYSTEM_PREFIX + id;
		} else if (type == TYPE_VM) {
			key = VM_PREFIX + id;
		}
		return key;
	}

	/**
	 * VM names put the object key where the event id goes, e.g. object key X__5 on config 9 for
	 * action 2 at cTime 1000 gives job_3_2_9_X__5_1000.
	 */
	private String buildJobName(int type, int action, long id, int eventId, long createTime, String object) {
		String jobName = "job_" + type + "_" + action + "_" + id + "_" + eventId + "_" + createTime;
		if (type == EventScheduler.TYPE_VM) {
			jobName = "job_" + type + "_" + action + "_" + id + "_" + (object == null ? "" : object) + "_" + createTime;
		}
		return jobName;
	}
	/**
	 * Same layout as buildJobName, with a trigger_ prefix.
	 */
	private String buildTriggerName(int type, int action, long id, int eventId, long createTime, String object) {
		String triggerName = "";
		if (type == EventScheduler.TYPE_VM) {
			triggerName = "trigger_" + type + "_" + action + "_" + id + "_" + (object == null ? "" : object) + "_" + createTime;
		}else{
			triggerName = "trigger_" + type + "_" + action + "_" + id + "_" + eventId + "_" + createTime;
		}
		return triggerName;
	}

	/**
	 * Matches buildJobName up to the create time; the VM form stops after the id, so it ignores
	 * the object key and event id.
	 */
	private String buildJobPrefix(int type, int action, long id, int eventId) {
		String jobPrefix = "";
		if (type == EventScheduler.TYPE_VM) {
			jobPrefix = "job_" + type + "_" + action + "_" + id + "_";
			return jobPrefix;
		} else {
			jobPrefix = "job_" + type + "_" + action + "_" + id + "_" + eventId + "_";
			return jobPrefix;
		}
	}

	public Scheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Returns the live map, not a copy; code touching the flags should hold its lock as the
	 * methods here do.
	 */
	public ConcurrentHashMap<String, EventState> getStateMap() {
		return stateMap;
	}

	/**
	 * Four flag arrays of 216 entries, all false at start; this class only reads and clears
	 * deviceFlags and groupFlags and never sets any flag to true.
	 */
	public class EventState {
		private boolean[] shutdownFlags;
		private boolean[] deviceFlags;
		private boolean[] groupFlags;
		private boolean[] pendingFlags;

		public EventState() {
			this.shutdownFlags = new boolean[216];
			this.deviceFlags = new boolean[216];
			this.groupFlags = new boolean[216];
			this.pendingFlags = new boolean[216];
		}

		public boolean[] getShutdownFlags() {
			return shutdownFlags;
		}

		public boolean[] getGroupFlags() {
			return groupFlags;
		}

		public boolean[] getPendingFlags() {
			return pendingFlags;
		}

		public boolean[] getDeviceFlags() {
			return deviceFlags;
		}

	}

}
