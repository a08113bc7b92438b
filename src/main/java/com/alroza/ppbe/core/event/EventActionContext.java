package com.alroza.ppbe.core.event;

import com.alroza.ppbe.database.model.filedb.DbAction;

import java.util.ArrayList;

/**
 * One scheduled action of an event task: its type (2 VM shutdown, 3 command,
 * 4 broadcast, 5 e-mail), when it is due and how often it has run.
 */
public class EventActionContext {

	private final DbAction action;
	private final int type;
	private final EventTask task;
	private long dueTime;
	private int count;

	/**
	 * @param type 2 VM shutdown, 3 command, 4 broadcast, 5 e-mail
	 * @param dueTime when the action is due (ms)
	 */
	public EventActionContext(DbAction action, int type, EventTask task, long dueTime) {
		this.action = action;
		this.type = type;
		this.task = task;
		this.dueTime = dueTime;
	}

	/**
	 * @param oneShot read by no caller (the deprecated EventProcessor ends actions by their repeat count)
	 */
	public EventActionContext(DbAction action, int type, EventTask task, long dueTime, boolean oneShot) {
		this(action, type, task, dueTime);
	}

	public DbAction getAction() {
		return action;
	}

	public int getType() {
		return type;
	}

	public EventTask getTask() {
		return task;
	}

	/**
	 * @return the event parameters of the task, the data the messages are built from
	 */
	public ArrayList<String> getPayload() {
		return task.getEventParam();
	}

	public long getDueTime() {
		return dueTime;
	}

	public void setDueTime(long dueTime) {
		this.dueTime = dueTime;
	}

	/**
	 * @return how often the action has run
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
