/*
 * Worker that removes email tasks from the host's shared list, oldest first, and hands each one
 * whose email action is marked to invoke to the central event invoker.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.core.event.EventInvoker;

class EmailActionInvoker extends EventProcessor.ActionInvokerThread {
	private final EventProcessor host;

	EmailActionInvoker(EventProcessor host, String name) {
		host.super(name);
		this.host = host;
	}

	@Override
	public void run() {
		while (!stopRequested) {
			EventInvoker.ActionContext task;
			synchronized (host.emailTasks) {
				if (host.emailTasks.isEmpty()) {
					try {
						host.emailTasks.wait();
					} catch (InterruptedException e) {
					}
					continue;
				} else {
					task = host.emailTasks.remove(0);
				}
			}

			// Running outside the lock lets producers keep adding tasks while this one is invoked.
			if (task.eventAction.getEmail().isInvoke()) {
				EventInvoker invoker = ((EventInvoker) (CenterContext.getInstance()
						.getEventInvoker()));
				invoker.invokeEmail(task);
			}
		}
	}
}
