package com.alroza.ppbe.core.event;

/**
 * A request to the operation-log listeners: which log to write.
 */
public class ActionEvent {

	public enum LogType {
		// a new DB_SYSTEM_LOG row for a task
		SYS_LOG,
		// a DB_DETAIL_LOG row for a sub-task of a task already logged
		SYS_DETAIL_LOG,
		// the result of a task already logged, into its DB_SYSTEM_LOG row
		UPDATE_LOG
	}

	private final LogType logType;

	public ActionEvent(LogType logType) {
		this.logType = logType;
	}

	public LogType getLogType() {
		return logType;
	}

	/**
	 * What a listener gets: the request, the operation and its outcome.
	 */
	public static class ActionEventContext {
		public final ActionEvent request;
		public final EventAction action;
		public final ActionOutcome outcome;

		public ActionEventContext(ActionEvent request, EventAction action, ActionOutcome outcome) {
			this.request = request;
			this.action = action;
			this.outcome = outcome;
		}
	}
}
