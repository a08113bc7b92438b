package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.event.ActionEvent.ActionEventContext;
import com.alroza.ppbe.core.event.ActionEvent.LogType;
import com.alroza.ppbe.core.event.ActionOutcome.ResultStatus;
import com.alroza.utility.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Records the outcomes of operations in the operation log.
 * <p>
 * An outcome that belongs to a task published through EventFilter and not
 * finished yet is that task's: for a task with sub-tasks it gets its
 * DB_DETAIL_LOG row, and once every sub-task (or the task itself when it has
 * none) has its outcome, the task's DB_SYSTEM_LOG row gets the result:
 * success when all succeeded. Any other outcome gets a DB_SYSTEM_LOG row of
 * its own.
 * <p>
 * The callers name the three outcomes several ways: fireSucceeded (complete,
 * succeeded, dispatch), fireFailed (fail, failed, dispatchFailure),
 * fireAborted (aborted).
 */
public class EventDispatcher {

	private final EventListener listener;
	// published tasks without result yet, oldest first
	private final List<Operation> operations = new ArrayList<>();

	/**
	 * @param listener the writer of the operation log
	 */
	public EventDispatcher(EventListener listener) {
		this.listener = listener;
	}

	public void fireSucceeded(SystemEvent2 event) {
		record(event, ResultStatus.SUCCESS, null);
	}

	public void complete(SystemEvent2 event) {
		fireSucceeded(event);
	}

	public void succeeded(SystemEvent2 event) {
		fireSucceeded(event);
	}

	public void dispatch(SystemEvent2 event) {
		fireSucceeded(event);
	}

	/**
	 * @param reason why it failed, UNKNOWN when null
	 */
	public void fireFailed(SystemEvent2 event, EventReason reason) {
		record(event, ResultStatus.FAIL, reason == null ? EventReason.UNKNOWN : reason);
	}

	public void fail(SystemEvent2 event, EventReason reason) {
		fireFailed(event, reason);
	}

	public void failed(SystemEvent2 event, EventReason reason) {
		fireFailed(event, reason);
	}

	public void dispatchFailure(SystemEvent2 event, EventReason reason) {
		fireFailed(event, reason);
	}

	/**
	 * Records a failure for reason ABORT.
	 */
	public void fireAborted(SystemEvent2 event) {
		record(event, ResultStatus.FAIL, EventReason.ABORT);
	}

	public void aborted(SystemEvent2 event) {
		fireAborted(event);
	}

	/**
	 * Logs the task as in process and waits for the outcomes of its
	 * sub-tasks, or of the task itself when it has none (EventFilter.publish).
	 */
	synchronized void open(SystemEvent2 task, List<SystemEvent2> subTasks) {
		Operation operation = new Operation(task, subTasks);
		ActionOutcome outcome = new ActionOutcome(task, operation.details, ResultStatus.PROCESS, null, null);
		write(LogType.SYS_LOG, task, outcome);
		operation.systemLogId = outcome.getSystemLogId();
		operations.add(operation);
	}

	/**
	 * @return true when a published task waits for this outcome (EventFilter.accepts)
	 */
	synchronized boolean isAwaited(SystemEvent2 event) {
		for (Operation operation : operations) {
			if (operation.find(event) != null)
				return true;
		}
		return false;
	}

	private synchronized void record(SystemEvent2 event, ResultStatus status, EventReason reason) {
		Iterator<Operation> iterator = operations.iterator();
		while (iterator.hasNext()) {
			Operation operation = iterator.next();
			Step step = operation.find(event);
			if (step == null)
				continue;
			step.status = status;
			step.reason = reason;
			if (!operation.details.isEmpty()) {
				write(LogType.SYS_DETAIL_LOG, step.event, new ActionOutcome(step.event, new ArrayList<>(), status,
						reason, operation.systemLogId));
			}
			if (operation.isFinished()) {
				iterator.remove();
				Step failure = operation.firstFailure();
				write(LogType.UPDATE_LOG, operation.task, new ActionOutcome(operation.task, operation.details,
						failure == null ? ResultStatus.SUCCESS : ResultStatus.FAIL,
						failure == null ? null : failure.reason, operation.systemLogId));
			}
			return;
		}
		write(LogType.SYS_LOG, event, new ActionOutcome(event, new ArrayList<>(), status, reason, null));
	}

	private void write(LogType logType, SystemEvent2 event, ActionOutcome outcome) {
		ActionEventContext context = new ActionEventContext(new ActionEvent(logType),
				new EventAction(event.getEventType()), outcome);
		try {
			listener.onActionEvent(context);
			listener.afterActionEvent(context);
		} catch (RuntimeException e) {
			Logger.println(e);
		}
	}

	// one outcome awaited by a published task
	private static class Step {
		final SystemEvent2 event;
		ResultStatus status;
		EventReason reason;

		Step(SystemEvent2 event) {
			this.event = event;
		}

		// same operation on the same target; arguments differ only when both are known
		boolean matches(SystemEvent2 outcome) {
			return status == null
					&& event.getEventType() == outcome.getEventType()
					&& event.getTarget() == outcome.getTarget()
					&& Objects.equals(event.getId(), outcome.getId())
					&& (event.getArgument() == null || outcome.getArgument() == null
							|| event.getArgument().equals(outcome.getArgument()));
		}
	}

	// a published task and the outcomes it waits for
	private static class Operation {
		final SystemEvent2 task;
		final List<ActionTarget> details = new ArrayList<>();
		final List<Step> steps = new ArrayList<>();
		Integer systemLogId;

		Operation(SystemEvent2 task, List<SystemEvent2> subTasks) {
			this.task = task;
			if (subTasks != null) {
				for (SystemEvent2 subTask : subTasks) {
					details.add(new ActionTarget(subTask));
					steps.add(new Step(subTask));
				}
			}
			if (steps.isEmpty())
				steps.add(new Step(task));
		}

		Step find(SystemEvent2 outcome) {
			for (Step step : steps) {
				if (step.matches(outcome))
					return step;
			}
			return null;
		}

		boolean isFinished() {
			for (Step step : steps) {
				if (step.status == null)
					return false;
			}
			return true;
		}

		Step firstFailure() {
			for (Step step : steps) {
				if (step.status == ResultStatus.FAIL)
					return step;
			}
			return null;
		}
	}
}
