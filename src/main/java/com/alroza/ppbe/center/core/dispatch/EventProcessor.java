package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareAction;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareESXiHost;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareServer;
import com.alroza.ppbe.center.database.model.filedb.DbVMwareStorage;
import com.alroza.ppbe.center.database.service.DbVMwareActionsService;
import com.alroza.ppbe.center.database.service.DbVMwareESXiHostService;
import com.alroza.ppbe.center.database.service.DbVMwareStorageService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventActionContext;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventInvoker.ActionContext;
import com.alroza.ppbe.core.event.EventTask;
import com.alroza.ppbe.database.model.filedb.DbAction;
import com.alroza.utility.Logger;
import com.alroza.utility.Timer;
import com.alroza.utility.TimerTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class for schedule and execute the task.
 *
 */
@Deprecated
public class EventProcessor {
	/** timer maximum delay */
	final long MAX_DELAY = 2147483647L; // Integer.MAX_VALUE

	/** commands waiting for invoking */
	final Vector<ActionContext> commandTasks;
	
	/** broadcasts waiting for invoking */
	final Vector<ActionContext> broadcastTasks;
	
	/** emails waiting for delivering */
	final Vector<ActionContext> emailTasks;
	
	/** VM Server shutdown waiting for invoking */
	final Vector<ActionContext> vmServerShutdownTasks;

	/** for broadcast quota statistics */
	final int[] broadcastRemaining;

	/** for command quota statistics */
	final int[] commandRemaining;

	/** scheduled actions */
	final CopyOnWriteArrayList<EventActionContext> scheduledTasks;

	/** timer object */
	final Timer timer;

	/** timer task */
	TimerTask timerTask;

	/** worker threads */
	ActionInvokerThread commandInvoker;
	ActionInvokerThread emailInvoker;
	ActionInvokerThread broadcastInvoker;
	ActionInvokerThread vmServerShutdownInvoker;
	private boolean start = false;

	/**
	 * Constructs a new event processor.
	 */
	public EventProcessor(){
		// Scheduled contexts are still guarded by synchronized blocks because runDueTasks and
		// removeTasksByEventId read and remove by index, which stays consistent only while no
		// other writer runs.
		scheduledTasks = new CopyOnWriteArrayList<EventActionContext>();
		commandTasks = new Vector<ActionContext>();
		broadcastTasks = new Vector<ActionContext>();
		emailTasks = new Vector<ActionContext>();
		vmServerShutdownTasks = new Vector<ActionContext>();
		// Daemon timer, so pending schedules never keep the JVM alive.
		timer = new Timer("Event Processor", true);
		// A placeholder task gives rescheduleTimer and finish a non-null task to cancel before
		// anything is scheduled.
		timerTask = new TimerTask() {
			public void run() {
				onTimerFired();
			}
		};
		// Quota counters are indexed by event id and by restore ids, so every id used here must be
		// below 216.
		broadcastRemaining = new int[216];
		commandRemaining = new int[216];
	}

	/**
	 * Stops the processor.
	 */
	public void finish() {
		try {
			// Each invoker is woken and joined before the current timer task is cancelled.
			stopInvokers();
			timerTask.cancel();
		} catch (Exception e) {
			Logger.println(e);
		}
	}

	/**
	 * Starts the processor.
	 */
	public synchronized void start() {
		startInvokers();
		rescheduleTimer();
	}

	/**
	 * Processes event notification.
	 *
	 * @param event  the event
	 * @param time  the time when the event happened
	 * @param params  the event parameters
	 * @param actionSet  the action set used for the event
	 * @param deviceName  the device name
	 * @param deviceIp  the device IP
	 */
	public synchronized void notifyEvent(int event, long time, ArrayList<String> params, EventActionSet actionSet, String deviceName, String deviceIp) {
		// start Timers all the first time
		if(start == false){
			 // The first notification of any kind starts the invokers and the timer, and later
			 // calls skip this. start() locks the same monitor, which this thread already holds.
			 start();
			 start = true;
		}

		// getEvent must return an event for this id, or the call fails before any action is
		// scheduled.
		Logger.println(2, "EVENT: " + actionSet.getEvents().getEvent(event).name());
		// execute the actions
		invokeEventActions(buildEventTask(event, actionSet, time, params, deviceName, deviceIp), actionSet);
		rescheduleTimer();
	}

	public synchronized void notifyNodeEvent(int event, long time, long nodeId, ArrayList<String> params, EventActionSet actionSet, String deviceName, String deviceIp) {
		// start Timers all the first time
		if(start == false){
			 start();
			 start = true;
		}

		Logger.println(2, "EVENT: " + actionSet.getEvents().getEvent(event).name());
		//Schedule the actions
		invokeEventActions(createEventTask(event, actionSet, time, nodeId, params, deviceName, deviceIp), actionSet);
		rescheduleTimer();
	}

	public synchronized void notifyVmwareEvent(int event, long time, long nodeId, ArrayList<String> params, EventActionSet actionSet, String deviceName, String deviceIp) {
		// start Timers all the first time
		if(start == false){
			start();
			start = true;
		}

		Logger.println(2, "EVENT: " + actionSet.getEvents().getEvent(event).name());
		//Schedule the actions
		scheduleEventActions(event, nodeId, createEventTask(event, actionSet, time, nodeId, params, deviceName, deviceIp), actionSet);
		rescheduleTimer();
	}

	/**
	 * Collects one holder per affected ESXi host for a power event on nodeId. Hosts reached
	 * through storage on that source come first, then hosts powered by it directly. The list is
	 * empty when nothing is tied to nodeId.
	 */
	private List<VmwareActionHolder> buildActionPairs(int event, long nodeId, EventActionSet actionSet){
		Event eventObj = actionSet.getEvents().getEvent(event);
		DbAction action = actionSet.getActions().getAction(eventObj.getActionId());
		List<VmwareActionHolder> vmServerPairs = new ArrayList<VmwareActionHolder>();
		//VMware Storage Event
		addStorageActionPairs(vmServerPairs, nodeId, eventObj, action);
		//VMware ESXI Event
		addClusterActionPairs(vmServerPairs, nodeId, eventObj, action);
		return vmServerPairs;
	}

	private void addStorageActionPairs(List<VmwareActionHolder> pairs, long nodeId, Event eventObj, DbAction action) {
		DbVMwareStorageService vmStorageService = SpringUtilCenter.getBean(DbVMwareStorageService.class);
		DbVMwareESXiHostService vmESXiService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
		List<DbVMwareStorage> vmStorageList = vmStorageService.getAllStorageList();
		for (DbVMwareStorage vmStorage : vmStorageList) {
			// Only storage fed by the power source that raised the event is considered.
			if(vmStorage.getPowerSourceId() != nodeId){
				continue;
			}
			DbVMwareActionsService dbVMwareActionsService = SpringUtilCenter.getBean(DbVMwareActionsService.class);
			DbVMwareAction dbVMwareAction = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndIdAndActionId(VMwareDeviceType.STORAGE, vmStorage.getId(), eventObj.getActionId());
			if(dbVMwareAction == null){
				Logger.println(4, "NotificationProcesser.notify(), storageEventAction is null. ignore it. power source id: " + nodeId + ", storage: " + vmStorage.getName());
				continue;
			} else {
				// A restore event takes the command file name from the storage action of its first
				// restore id, so getRestoreIds must be non-empty and that action must exist.
				if(eventObj.isRestore()){
					DbVMwareAction vmAction = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndIdAndActionId(VMwareDeviceType.STORAGE, vmStorage.getId(), eventObj.getRestoreIds().get(0));
					dbVMwareAction.getCommand().setFileName(vmAction.getCommand().getFileName());
				}
			}

			//sync with global settings
			if(!vmStorage.isUseCustomActionSettings()){
				dbVMwareAction.getCommand().copyFrom(action.getCommand());
				dbVMwareAction.getShutdown().setInvoke(action.getShutdown().isInvoke());
				dbVMwareAction.getShutdown().setDelay(action.getShutdown().getDelay());
			}

			List<String> esxiHostIdList = vmStorage.getEsxiHostIds();
			for (String sid : esxiHostIdList) {
				// Host ids are stored as strings. A non-numeric id throws NumberFormatException,
				// and unknown ids are skipped.
				DbVMwareESXiHost vmESXiHost = vmESXiService.getESXiHostById(Long.valueOf(sid));
				if(vmESXiHost == null){
					continue;
				}
				if(isServerEventApplicable(eventObj.getId(), vmESXiHost)){
					Logger.println(2, "NotificationProcesser.addStorageEventPair(), add VMServerEventPair. esxi host: " + vmESXiHost.getName() + ", storage: " + vmStorage.getName());
					// The storage id becomes the secondary id, which scheduleEventActions uses to
					// run one command per storage.
					addVmServerPair(pairs, new VmwareActionHolder(vmESXiHost.getId(), dbVMwareAction, vmStorage.getId()));
				}
			}
		}
	}

	private void addClusterActionPairs(List<VmwareActionHolder> pairs, long nodeId, Event eventObj, DbAction action) {
		DbVMwareESXiHostService vmESXiService = SpringUtilCenter.getBean(DbVMwareESXiHostService.class);
		List<DbVMwareESXiHost> vmESXiList = vmESXiService.getAllHostList();
		for (DbVMwareESXiHost vmESXiHost : vmESXiList) {
			// without below condition a vm server can be shutdown if any PowerSource of its cluster happen the event.
			if(!isServerEventApplicable(eventObj.getId(), vmESXiHost) ||  vmESXiHost.getPowerSourceId() != nodeId){
				continue;
			}
			long smallerId = 0;
			VmwareActionHolder vmEsxiEventPair = null;

			DbVMwareActionsService dbVMwareActionsService = SpringUtilCenter.getBean(DbVMwareActionsService.class);
			DbVMwareAction dbVMwareAction = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndIdAndActionId(VMwareDeviceType.ESXI_HOST, vmESXiHost.getId(), eventObj.getActionId());
			boolean use = vmESXiHost.isUseCustomActionSettings();

			// a restore event uses the action of the first restored event
			if(eventObj.isRestore()){
				dbVMwareAction = dbVMwareActionsService.getActionsByVMwareDeviceTypeAndIdAndActionId(VMwareDeviceType.ESXI_HOST, vmESXiHost.getId(), eventObj.getRestoreIds().get(0));

			}

			// A host with no action for this id (or, on restore, for the first restore id) is only
			// logged.
			if(dbVMwareAction != null){
				//sync with global setting
				if(!use){
					dbVMwareAction.getCommand().copyFrom(action.getCommand());
					dbVMwareAction.getShutdown().setInvoke(action.getShutdown().isInvoke());
					dbVMwareAction.getShutdown().setDelay(action.getShutdown().getDelay());
				}
				Logger.println(2, "NotificationProcesser.addClusterEsxiEventPair(), add VMServerEventPair. esxi host: " + vmESXiHost.getName());
				addVmServerPair(pairs, new VmwareActionHolder(vmESXiHost.getId(), dbVMwareAction));
			} else {
				Logger.println(4, "NotificationProcesser.addClusterEsxiEventPair(), vmEventAction is null. ignore it. power source id: " + nodeId + ", esxi: " + vmESXiHost.getName());
			}
		}
	}

	/**
	 * Keeps the first holder per owner id and action id. Storage pairs are added before cluster
	 * pairs, so a host reached both ways keeps its storage-derived action.
	 */
	private void addVmServerPair(List<VmwareActionHolder> pairs, VmwareActionHolder vmServerPair) {
		if(!containsPair(pairs, vmServerPair)){
			pairs.add(vmServerPair);
		} else {
			Logger.println(2, "NotificationProcesser.addVmServerEventPair(), new VMServerEventPair duplicated, id: " + vmServerPair.getOwnerId() + ", ignote it.");
		}
	}

	/**
	 * Every event id applies to every host.
	 */
	private boolean isServerEventApplicable(int event, DbVMwareServer vmServerObj){
		switch (event) {
		default:
			return true;
		}
	}

	private boolean containsPair(List<VmwareActionHolder> pairs, VmwareActionHolder pair){
		boolean flag = false;
		for(VmwareActionHolder entry : pairs){
			if((entry.getOwnerId() == pair.getOwnerId()) && (entry.getVmwareAction().getActionId().equals(pair.getVmwareAction().getActionId()))){
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Deprecated
	public synchronized void notifyEventNotifications(int event, ArrayList<String> eventParam, long time, EventActionSet actionSet, String deviceName, String deviceIp) {
		// start Timers all the first time
		if(start == false){
			 start();
			 start = true;
		}

		Logger.println(2, "EVENT: " + actionSet.getEvents().getEvent(event).name());
		/* schedule the notifications */
		scheduleDelayedNotifications(buildEventTask(event, actionSet, time, null, deviceName, deviceIp), actionSet);
		rescheduleTimer();
	}

	/**
	 * Deletes scheduled tasks.
	 */
	@Deprecated
	public void clearTasks(){
		synchronized(scheduledTasks){
			scheduledTasks.clear();
		}
	}

	/**
	 * Deletes scheduled tasks for event id
	 */
	public void removeTasksByEventId(int id){
		// Walks backwards so that removing index i never shifts an entry not yet visited.
		synchronized(scheduledTasks){
			for(int i = scheduledTasks.size()-1; i>-1; i-- ){
				if(scheduledTasks.get(i).getTask().getEvent().getId() == id){
					scheduledTasks.remove(i);
				}
			}
		}
	}

	/**
	 * Invokes/Schedules event actions.
	 *
	 * @param task  the event task
	 * @param actionSet  the action set
	 */
	private void invokeEventActions(EventTask task, EventActionSet actionSet) {
		// Indexes 0 to 5 are action types, and only 3 (command), 4 (broadcast) and 5 (email) are
		// scheduled here. Delays are in seconds and widened to long before scaling, so a 30 s
		// delay puts the due time 30000 ms after currentTime.
		long currentTime = System.currentTimeMillis();
		DbAction action = actionByEventTask(task, actionSet);
		/* schedule the commands */
		for (int i = 0; i < 6; i++) {
			boolean invoke = false;
			long delay = 0;
			switch (i) {
				case 3:
					invoke = action.getCommand().isInvoke();
					// For a restore event the quota, not the invoke flag, decides whether the
					// command runs.
					if(task.getEvent().isRestore()){
						invoke = consumeCommandQuota(task);
					}
					delay = action.getCommand().getDelay() * 1000L;
					break;
				case 4:
					invoke = action.getBroadcast().isInvoke();
					if(task.getEvent().isRestore()){
						invoke = consumeBroadcastQuota(task);
					}
					delay = action.getBroadcast().getDelay() * 1000L;
					break;
				case 5:
					invoke = action.getEmail().isInvoke();
					delay = action.getEmail().getDelay() * 1000L;
					break;
			}
			if (invoke) {
				scheduleTask(action, i, task, currentTime + delay);
			}
		}
	}

	/**
	 * Invokes/Schedules event actions. for Vmware shutdown
	 *
	 * @param event action event
	 * @param nodeId event source
	 * @param task  the event task
	 * @param actionSet  the action set
	 */
	private void scheduleEventActions(int event, long nodeId, EventTask task, EventActionSet actionSet) {
		// With no affected host, neither shutdowns nor commands are scheduled.
		List<VmwareActionHolder> vmEventPairs = new ArrayList<VmwareActionHolder>();
		vmEventPairs.addAll(buildActionPairs(event, nodeId, actionSet));
		if(vmEventPairs.isEmpty()){
			return;
		}
		long currentTime = System.currentTimeMillis();
		DbAction action = actionByEventTask(task, actionSet);
		/* schedule the commands */
		for (int i = 0; i < 6; i++) {
			boolean invoke = false;
			List<VmwareActionHolder> invokePairs = null ;
			switch (i) {
				case 2:
					// Shutdown (type 2) is scheduled only for non-restore events. There is one
					// task per holder whose shutdown is enabled, each with that holder's delay.
					if(!task.getEvent().isRestore()){
						for (int j = 0; j < vmEventPairs.size(); j++) {
							if(vmEventPairs.get(j).getVmwareAction().getShutdown().isInvoke()){
								// The task always comes from createEventTask, so the cast to
								// VmwareShutdownAction holds.
								EventTask vmShutTask = createEventTask(task.getEvent().getId(), actionSet, task.getTime(),
										((VmwareShutdownAction)task).getNodeId(), task.getEventParam(), task.getDeviceName(), task.getDeviceIp());
								// The context carries the global action; only the delay comes from
								// the holder.
								scheduleTask(action, i, vmShutTask, currentTime + vmEventPairs.get(j).getVmwareAction().getShutdown().getDelay() * 1000L);;
							}
						}
						if(!vmEventPairs.isEmpty()){
						}
					}
					break;
			case 3:
				// The restore quota is consumed once for the whole event, before the per-holder
				// loop, so all holders share that decision.
				invoke = true;
				if(task.getEvent().isRestore()){
					invoke = consumeCommandQuota(task);
				}
				// Holders with the same storage id collapse to the first one, while holders
				// without a storage id are all kept. Two hosts on storage 7 give one command, not
				// two.
				List<VmwareActionHolder> dPairs = new ArrayList<VmwareActionHolder>();
				for (int j = 0; j < vmEventPairs.size(); j++) {
					VmwareActionHolder vmEventPair = vmEventPairs.get(j);
					if(vmEventPair.hasSecondaryId()){
						boolean contains =false;
						for (VmwareActionHolder dp : dPairs) {
							if(dp.getSecondaryId() == vmEventPair.getSecondaryId()){
								contains = true;
								break;
							}
						}
						if(!contains){
							dPairs.add(vmEventPair);
						}
					} else {
						dPairs.add(vmEventPair);
					}
				}
				invokePairs = dPairs;

				for (int j = 0; j < invokePairs.size(); j++) {
					VmwareActionHolder vmEventPair = invokePairs.get(j);
					boolean doInvoke = (vmEventPair.getVmwareAction().getCommand().isInvoke() && invoke);
					if(doInvoke){
						EventTask vmShutTask = createEventTask(task.getEvent().getId(), actionSet, task.getTime(),
								((VmwareShutdownAction)task).getNodeId(), task.getEventParam(), task.getDeviceName(), task.getDeviceIp());
						//copy the ids of the original task into the new task
						for (Integer tid : task.getIds()) { vmShutTask.addId(tid); }
						scheduleTask(action, i, vmShutTask, currentTime + vmEventPair.getVmwareAction().getCommand().getDelay()* 1000L);
					}
				}
				break;
			}
		}
	}

	/**
	 * Schedule the event actions.
	 *
	 * @param task  the event task
	 * @param actionSet  the action set
	 */
	private void scheduleDelayedNotifications(EventTask task, EventActionSet actionSet) {
		long currentTime = System.currentTimeMillis();
		DbAction action = actionByEventTask(task, actionSet);
		for (int i = 0; i < 6; i++) {
			boolean invoke = false;
			long delay = 0;
			switch (i) {
				case 4:
					invoke = action.getBroadcast().isInvoke();
					if(task.getEvent().isRestore()){
						invoke = consumeBroadcastQuota(task);
					}
					delay = action.getBroadcast().getDelay() * 1000L;
					break;
				case 5:
					invoke = action.getEmail().isInvoke();
					delay = action.getEmail().getDelay() * 1000L;
					break;
			}
			if(invoke){
				scheduleOneShotTask(action, i, task, currentTime + delay);
			}
		}
	}

	/**
	 * Consumes the quota for events related to this action.
	 *
	 * @param task  the event task
	 * @return true if the quota is consumed
	 */
	private boolean consumeBroadcastQuota(EventTask task) {
		// Every restore id with quota left is decremented, and the result is true if at least one
		// was. Restore ids [3, 5] with remaining 1 and 0 end at 0 and 0 and return true.
		boolean consumed = false;

		for(Integer id : task.getEvent().getRestoreIds()){
			if (broadcastRemaining[id] > 0) {
				consumed = true;
				broadcastRemaining[id]--;
			}
		}
		return consumed;
	}

	private boolean consumeCommandQuota(EventTask task) {
		boolean consumed = false;
		// Ids already in the event's restored ids are skipped. Each other id with quota left is
		// decremented and added to the task's ids.
		task.resetRestoredIds();
		for(Integer id : task.getEvent().getRestoreIds()){
			boolean extists = false;
			for(Integer restoreAllId : task.getEvent().getRestoredIds()){
				if(id.equals(restoreAllId)){
					extists = true;
					break;
				}
			}
			if(!extists && commandRemaining[id] > 0){
				task.addId(id);
				consumed = true;
				commandRemaining[id]--;
			}
		}
		return consumed;
	}

	/**
	 * Reschedules timers.
	 */
	synchronized private void rescheduleTimer() {
		// MAX_DELAY means no task is due within Integer.MAX_VALUE ms (about 24.8 days), and the
		// current timer task is then left as it is.
		long delay = computeNextDelay();
		if (delay != MAX_DELAY) {
			// A fresh task replaces the cancelled one on each reschedule.
			timerTask.cancel();
			timerTask = new TimerTask() {
				public void run() {
					onTimerFired();
				}
			};
			timer.schedule(timerTask, delay);
		}
	}

	/**
	 * Computes delay before executing next task.
	 *
	 * @return  the delay time in milliseconds
	 */
	private long computeNextDelay() {
		long now = System.currentTimeMillis();
		long delay = MAX_DELAY;

		synchronized(scheduledTasks){
			// Returns 0 as soon as any task is overdue; otherwise returns the smallest remaining
			// delay.
			for (int i = 0; i < scheduledTasks.size(); i++) {
				long dt = scheduledTasks.get(i).getDueTime() - now;
				if (dt < delay){
					delay = dt; /* minimal delay */
				}
				if (delay <= 0){ /* already got the smallest delay */
					return 0;
				}
			}
		}
		return delay;
	}

	/**
	 * Fires on scheduled timer.
	 */
	private void onTimerFired() {
		runDueTasks();
		rescheduleTimer();
	}

	/**
	 * Runs due tasks.
	 */
	private void runDueTasks() {
		long now = System.currentTimeMillis();

		synchronized(scheduledTasks){
			for (int i = 0; i < scheduledTasks.size(); i++) {
				EventActionContext context = scheduledTasks.get(i);
				if (context.getDueTime() <= now) { // the task is ready to execute
					// The run count is raised before dispatch and drives both the quota resume and
					// the repeat check.
					context.setCount(context.getCount() + 1);
					/* dispatch the task */
					dispatchTask(context);
					/* resume the quota */
					if(!context.getTask().getEvent().isRestore() && context.getCount() == 1){
						if (context.getType() == 4) {
							broadcastRemaining[context.getTask().getEvent().getId()]++;
						} else if (context.getType() == 3) {
							commandRemaining[context.getTask().getEvent().getId()]++;
						}
					}
					DbAction action = context.getAction();
					boolean end = true;
					long period = 0;
					switch (context.getType()) {
						case 4:
							int brc = action.getBroadcast().getRepeatCount();
							// Repeat count 0 ends after the first run, -1 never ends, and any
							// other value ends after the second run.
							end = ((brc == 0) || ((brc != -1) && (context.getCount() > 1)));
							period = action.getBroadcast().getPeriod();
							break;
						case 5:
							int erc = action.getEmail().getRepeatCount();
							end = ((erc == 0) || ((erc != -1) && (context.getCount() > 1)));
							period = action.getEmail().getPeriod();
							break;
						case 3:
							int crc = action.getCommand().getRepeatCount();
							end = ((crc == 0) || ((crc != -1) && (context.getCount() > 1)));
							period = action.getCommand().getPeriod();
							break;
					}
					// A task also ends when its period is 0. Type 2 has no case above, so it
					// always ends after one run.
					if (!(!end && (period != 0))) { // the task ends
						scheduledTasks.remove(i);
						// Steps back so the entry shifted into index i is not skipped.
						i--;
					} else { // the task is not ended
						// The next due time is measured from now and skips missed periods. With
						// period 60 s, due 1000 and now 130000, (129000 / 60000 + 1) * 60000 gives
						// 180000 ms after now.
						context.setDueTime(now + ((now - context.getDueTime()) / (period * 1000) + 1) * period * 1000);
					}
				}
			}
		}
	}

	/**
	 * Dispatches tasks.
	 *
	 * @param context  the action context
	 */
	private void dispatchTask(EventActionContext context) {
		EventTask task = context.getTask();
		ActionContext cxt = new ActionContext(context, task, context.getAction(), task.getEvent());

		Logger.println(1, "Event id:" + task.getEvent().getId() + " Event.privated= " + task.getEvent().isPrivate()  + " Event.publicRestore" + task.getEvent().isPublicRestore() );

		if(task.getEvent().isPrivate() &&  task.getEvent().isPublicRestore() == false){
			return;// private events without public restore are not dispatched
		}

		switch (context.getType()) {
		case 4:
			synchronized (broadcastTasks) {
				Logger.println(1, "Event id:" + task.getEvent().getId() + " broadcastInvoke");
				broadcastTasks.add(cxt);
				broadcastTasks.notifyAll();
			}
			break;
		case 5:
			synchronized (emailTasks) {
				Logger.println(1, "Event id:" + task.getEvent().getId() + " send email");
				emailTasks.add(cxt);
				emailTasks.notifyAll();
			}
			break;
		case 3:
			// Commands are queued only for invokable tasks; broadcasts, emails and shutdowns
			// always are.
			if (task.isInvokable()) {
				synchronized (commandTasks) {
					Logger.println(1, "Event id:" + task.getEvent().getId() + " commandInvoke");
					commandTasks.add(cxt);
					commandTasks.notifyAll();
				}
			}
			break;
		case 2:
			synchronized (vmServerShutdownTasks) {
				Logger.println(1, "Event id:" + task.getEvent().getId() + " vmServerShutInvokeTasks");
				vmServerShutdownTasks.add(cxt);
				vmServerShutdownTasks.notifyAll();
			}
			break;
		}
	}

	/**
	 * Creates event task.
	 *
	 * @param event  the event
	 * @param eventParam  the event parameters
	 * @param actionSet  the action set
	 */
	private EventTask buildEventTask(int event, EventActionSet actionSet, long time, ArrayList<String> eventParam, String deviceName, String deviceIp) {
		Event eventObj = actionSet.getEvents().getEvent(event);
		DbAction action = actionSet.getActions().getAction(eventObj.getActionId());
		// Non-VMware tasks are plain EventTasks with node id -1, while createEventTask builds a
		// VmwareShutdownAction carrying the node id.
		return new EventTask(eventObj, action, actionSet, time, eventParam, 0, 0, -1, deviceName, deviceIp, true);
	}

	/**
	 * Creates event task.
	 *
	 * @param event  the event
	 * @param eventParam  the event parameters
	 * @param actionSet  the action set
	 */
	private EventTask createEventTask(int event, EventActionSet actionSet, long time, long nodeId, ArrayList<String> eventParam, String deviceName, String deviceIp) {
		Event eventObj = actionSet.getEvents().getEvent(event);
		DbAction action = actionSet.getActions().getAction(eventObj.getActionId());
		return new VmwareShutdownAction(eventObj, action, actionSet, time, eventParam, 0, 0, nodeId, deviceName, deviceIp);
	}

	/**
	 * Schedules a task.
	 *
	 * @param action  the action
	 * @param type  the action type
	 * @param task  the event task
	 * @param dueTime  the time the task is scheduled to execute
	 */
	private void scheduleTask(DbAction action, int type, EventTask task, long dueTime) {
		synchronized(scheduledTasks){
			scheduledTasks.add(new EventActionContext(action, type, task, dueTime));
		}
	}

	/**
	 * Schedules a one-shot task.
	 *
	 * @param action  the action
	 * @param type  the action type
	 * @param task  the event task
	 * @param dueTime  the time the task is scheduled to execute
	 */
	private void scheduleOneShotTask(DbAction action, int type, EventTask task, long dueTime) {
		synchronized(scheduledTasks){
			scheduledTasks.add(new EventActionContext(action, type, task, dueTime, true));
		}
	}

	/**
	 * Gets an action by the event task.
	 *
	 * @param task  the event task
	 * @param actionSet  the action set
	 * @return  the action
	 */
	private DbAction actionByEventTask(EventTask task, EventActionSet actionSet) {
		Event eventObj = task.getEvent();
		return actionSet.getActions().getAction(eventObj.getActionId());
	}

	/**
	 * Shutdowns the action invokers running in separate threads.
	 */
	private void stopInvokers() {
		/* shutdown the invoke threads */
		if (commandInvoker != null) {
			// The flag is set before notifyAll under the queue lock, so a worker waiting on the
			// queue wakes and sees it. join then waits for the thread to leave run().
			commandInvoker.stopRequested = true;
			synchronized (commandTasks) {
				commandTasks.notifyAll();
			}
			try {
				commandInvoker.join();
			} catch (InterruptedException e) {
				Logger.println(4, e.getMessage());
			}
			commandInvoker = null;
		}
		if (vmServerShutdownInvoker != null) {
			vmServerShutdownInvoker.stopRequested = true;
			synchronized (vmServerShutdownTasks) {
				vmServerShutdownTasks.notifyAll();
			}
			try {
				vmServerShutdownInvoker.join();
			} catch (InterruptedException e) {
				Logger.println(4, e.getMessage());
			}
			vmServerShutdownInvoker = null;
		}
		if (emailInvoker != null) {
			emailInvoker.stopRequested = true;
			synchronized (emailTasks) {
				emailTasks.notifyAll();
			}
			try {
				emailInvoker.join();
			} catch (InterruptedException e) {
				Logger.println(4, e.getMessage());
			}
			emailInvoker = null;
		}
		if (broadcastInvoker != null) {
			broadcastInvoker.stopRequested = true;
			synchronized (broadcastTasks) {
				broadcastTasks.notifyAll();
			}
			try {
				broadcastInvoker.join();
			} catch (InterruptedException e) {
				Logger.println(4, e.getMessage());
			}
		}
		broadcastInvoker = null;
	}

	/**
	 * Actions are invoked in separate threads. These threads are started.
	 */
	private void startInvokers() {
		// Only missing invokers are created, so start after finish restarts them and repeated
		// starts add none. Daemon workers never keep the JVM alive.
		if (commandInvoker == null) {
			commandInvoker = new CommandActionInvoker(this, "Command Action Invoker");
			commandInvoker.setDaemon(true);
			commandInvoker.start();
		}
		if (vmServerShutdownInvoker == null) {
			vmServerShutdownInvoker = new VmServerShutdownInvoker(this, "VMServer Shutdown Action Invoker");
			vmServerShutdownInvoker.setDaemon(true);
			vmServerShutdownInvoker.start();
		}
		if (emailInvoker == null) {
			emailInvoker = new EmailActionInvoker(this, "Email Action Invoker");
			emailInvoker.setDaemon(true);
			emailInvoker.start();
		}
		if (broadcastInvoker == null) {
			broadcastInvoker = new BroadcastActionInvoker(this, "Broadcast Action Invoker");
			broadcastInvoker.setDaemon(true);
			broadcastInvoker.start();
		}

	}

	/**
	 * Base class for all the action invokers.
	 */
	class ActionInvokerThread extends Thread {
		/** true if stop is requested */
		boolean stopRequested;

		/**
		 * Constructs a new action invoker thread.
		 *
		 * @param name  the tread name
		 */
		ActionInvokerThread(String name) {
			super(name);
		}
	}

}
