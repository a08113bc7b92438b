package com.alroza.ppbe.core.event;

import com.alroza.ppbe.database.model.filedb.DbAction;

import java.util.ArrayList;
import java.util.List;

/**
 * One occurrence of an alarm whose actions are to be carried out: the event,
 * its action settings, when and where it happened and its parameters.
 * <p>
 * A restore (multi) event also carries the ids of the events it restores:
 * the callers name that one list getIds, getTargetIds and getEventIds,
 * addId and addTargetId, resetRestoredIds and clearTargetIds.
 */
public class EventTask {

	private final Event event;
	private final EventActionSet actionSet;
	private final long time;
	private final ArrayList<String> eventParam;
	private final int moduleNo;
	private final String deviceName;
	private final String deviceIp;
	private final boolean invokable;
	private final List<Integer> targetIds = new ArrayList<>();

	/**
	 * @param action the action settings of the event (the scheduler reads them from the action set)
	 * @param time when the event happened (ms)
	 * @param eventParam the event parameters, may be null
	 * @param repeatType read by no caller
	 * @param category read by no caller
	 * @param moduleNo the module number of the event, -1 for none
	 * @param deviceName the name of the device, group or VMware node
	 * @param deviceIp its address, "" for groups and the system
	 * @param invokable false when the command must not run
	 */
	public EventTask(Event event, DbAction action, EventActionSet actionSet, long time, ArrayList<String> eventParam,
			int repeatType, long category, int moduleNo, String deviceName, String deviceIp, boolean invokable) {
		this.event = event;
		this.actionSet = actionSet;
		this.time = time;
		this.eventParam = eventParam;
		this.moduleNo = moduleNo;
		this.deviceName = deviceName;
		this.deviceIp = deviceIp;
		this.invokable = invokable;
	}

	public Event getEvent() {
		return event;
	}

	// the category of the event (MessageBuilder)
	EventActionSet getActionSet() {
		return actionSet;
	}

	public long getTime() {
		return time;
	}

	public long getCreateTime() {
		return time;
	}

	public ArrayList<String> getEventParam() {
		return eventParam;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public boolean hasModule() {
		return moduleNo >= 0;
	}

	public int getModuleNo() {
		return moduleNo;
	}

	public boolean isInvokable() {
		return invokable;
	}

	public boolean shouldInvoke() {
		return invokable;
	}

	public List<Integer> getTargetIds() {
		return targetIds;
	}

	public List<Integer> getIds() {
		return targetIds;
	}

	public List<Integer> getEventIds() {
		return targetIds;
	}

	public void addTargetId(Integer id) {
		targetIds.add(id);
	}

	public void addId(Integer id) {
		targetIds.add(id);
	}

	public void clearTargetIds() {
		targetIds.clear();
	}

	public void resetRestoredIds() {
		targetIds.clear();
	}
}
