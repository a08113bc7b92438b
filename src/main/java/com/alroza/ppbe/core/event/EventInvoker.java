package com.alroza.ppbe.core.event;

import com.alroza.ppbe.database.model.filedb.DbAction;

/**
 * Carries out the actions of events: command, broadcast, e-mail and VMware
 * shutdown.
 * <p>
 * The jobs (command, email, broadcast, vmShutdown) and the deprecated
 * EventProcessor threads (invoke, invokeEmail, invokeBroadcast,
 * invokeShutdown) call the same four actions by other names.
 */
public interface EventInvoker {

	/**
	 * Runs the event's script.
	 */
	void onCommandEvent(ActionContext context);

	/**
	 * Sends the event to the broadcast recipients (and e-mail when it is activated).
	 */
	void onBroadcastEvent(ActionContext context);

	/**
	 * Mails the event to the e-mail recipients.
	 */
	void onEmailEvent(ActionContext context);

	/**
	 * Shuts down the VMware node of the task.
	 */
	void onShutdownEvent(ActionContext context);

	default void invoke(ActionContext context) {
		onCommandEvent(context);
	}

	default void command(ActionContext context) {
		onCommandEvent(context);
	}

	default void invokeBroadcast(ActionContext context) {
		onBroadcastEvent(context);
	}

	default void broadcast(ActionContext context) {
		onBroadcastEvent(context);
	}

	default void invokeEmail(ActionContext context) {
		onEmailEvent(context);
	}

	default void email(ActionContext context) {
		onEmailEvent(context);
	}

	default void invokeShutdown(ActionContext context) {
		onShutdownEvent(context);
	}

	default void vmShutdown(ActionContext context) {
		onShutdownEvent(context);
	}

	/**
	 * What an action is carried out for.
	 * <p>
	 * source and task are the event task, event its event, action and
	 * eventAction its action settings, payload the scheduled action
	 * (type, due time, run count; getPayload() the event parameters).
	 */
	class ActionContext {
		public final EventTask source;
		public final EventTask task;
		public final Event event;
		public final DbAction action;
		public final DbAction eventAction;
		public final EventActionContext payload;

		public ActionContext(EventActionContext context) {
			this(context, context.getTask(), context.getAction(), context.getTask().getEvent());
		}

		public ActionContext(EventActionContext context, EventTask task, DbAction action, Event event) {
			this.source = task;
			this.task = task;
			this.event = event;
			this.action = action;
			this.eventAction = action;
			this.payload = context;
		}
	}

	/**
	 * The EVENT_* environment of an event script.
	 */
	class EventRecord {
		public int eventId;
		public String eventName;
		public String event;
		public String eventCondition;
		public int moduleNo;
		public boolean isOccur;
	}
}
