package com.alroza.ppbe.core.event;

import com.alroza.ppbe.core.event.ActionEvent.ActionEventContext;

/**
 * Writes the operation log.
 */
public interface EventListener {

	/**
	 * Writes what context.request asks for; for SYS_LOG keeps the row's id with context.outcome.setLogId.
	 */
	void onActionEvent(ActionEventContext context);

	/**
	 * Called after onActionEvent.
	 */
	void afterActionEvent(ActionEventContext context);
}
