/*
 * Worker that removes broadcast tasks from the host's shared list, oldest first, and passes each
 * one whose broadcast action is marked to invoke to the central event invoker.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.core.event.EventInvoker;

class BroadcastActionInvoker extends EventProcessor.ActionInvokerThread {
	private final EventProcessor host;

	BroadcastActionInvoker(EventProcessor host, String name) {
		host.super(name);
		this.host = host;
	}

	@Override
	public void run() {
		while (!stopRequested) {
			EventInvoker.ActionContext task;
			synchronized (host.broadcastTasks) {
				if (host.broadcastTasks.isEmpty()) {
					try {
						host.broadcastTasks.wait();
					} catch (InterruptedException e) {
					}
					// Looping back rechecks the stop flag and the list after any wake-up, whether
					// spurious or from an interrupt.
					continue;
				} else {
					task = host.broadcastTasks.remove(0);
				}
			}

			if (task.eventAction.getBroadcast().isInvoke()) {
				EventInvoker invoker = ((EventInvoker) (CenterContext.getInstance()
						.getEventInvoker()));
				invoker.invokeBroadcast(task);
			}
		}
	}
}
