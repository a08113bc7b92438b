package com.alroza.ppbe.core.event;

import java.util.ArrayList;
import java.util.List;

/**
 * How an operation went, for one entry of the operation log: the operation
 * (a SystemEvent2), its result and, for a task with sub-tasks, the targets
 * of the sub-tasks.
 * <p>
 * getTarget and getTargetInfo, getResult and getStatus, getFailReason and
 * getError are the same things under the callers' names.
 */
public class ActionOutcome {

	/**
	 * The result. The ordinal is stored: DB_SYSTEM_LOG.STATUS and
	 * DB_DETAIL_LOG.STATUS, where 1 is read as success (SystemLogsOperator);
	 * PROCESS is not stored. Keep the order.
	 */
	public enum ResultStatus {
		FAIL,
		SUCCESS,
		PROCESS
	}

	private final SystemEvent2 systemEvent;
	private final ActionTarget target;
	private final List<ActionTarget> details;
	private final ResultStatus status;
	private final EventReason failReason;
	private final long time = System.currentTimeMillis();
	private Integer systemLogId;

	/**
	 * @param details the targets of the sub-tasks, empty when there are none
	 * @param failReason why it failed, null unless status is FAIL
	 * @param systemLogId the id of the task's DB_SYSTEM_LOG row, null before it is written
	 */
	public ActionOutcome(SystemEvent2 systemEvent, List<ActionTarget> details, ResultStatus status,
			EventReason failReason, Integer systemLogId) {
		this.systemEvent = systemEvent;
		this.target = new ActionTarget(systemEvent);
		this.details = details;
		this.status = status;
		this.failReason = failReason;
		this.systemLogId = systemLogId;
	}

	public SystemEvent2 getSystemEvent() {
		return systemEvent;
	}

	public ActionTarget getTarget() {
		return target;
	}

	public ActionTarget getTargetInfo() {
		return target;
	}

	/**
	 * @return the targets of the sub-tasks, empty when there are none (one DB_DETAIL_LOG row each)
	 */
	public List<ActionTarget> getDetails() {
		return details;
	}

	/**
	 * @return the targets of the sub-tasks, or the task's own target when there are none
	 */
	public List<ActionTarget> getTargets() {
		if (!details.isEmpty())
			return details;
		List<ActionTarget> targets = new ArrayList<>();
		targets.add(target);
		return targets;
	}

	public ResultStatus getResult() {
		return status;
	}

	public ResultStatus getStatus() {
		return status;
	}

	public EventReason getFailReason() {
		return failReason;
	}

	public EventReason getError() {
		return failReason;
	}

	/**
	 * @return when the outcome was recorded (ms)
	 */
	public long getTime() {
		return time;
	}

	public Integer getSystemLogId() {
		return systemLogId;
	}

	/**
	 * Keeps the id of the DB_SYSTEM_LOG row written for this outcome.
	 */
	public void setLogId(int logId) {
		this.systemLogId = logId;
	}
}
