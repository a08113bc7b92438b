/*
 * Worker that removes shutdown tasks from the host's shared list, oldest first, and runs the
 * central invoker's shutdown for those that qualify. Each task must be a VmwareShutdownAction, or
 * the cast throws.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.core.event.EventInvoker;

class VmServerShutdownInvoker extends EventProcessor.ActionInvokerThread {
	private final EventProcessor host;

	VmServerShutdownInvoker(EventProcessor host, String name) {
		host.super(name);
		this.host = host;
	}

	@Override
	public void run() {
		while (!stopRequested) {
			EventInvoker.ActionContext task;
			synchronized (host.vmServerShutdownTasks) {
				if (host.vmServerShutdownTasks.isEmpty()) {
					try {
						host.vmServerShutdownTasks.wait();
					} catch (InterruptedException e) {
					}
					continue;
				} else {
					task = host.vmServerShutdownTasks.remove(0);
				}
			}

			VmwareShutdownAction vmAction = (VmwareShutdownAction) task.task;
			EventInvoker invoker = CenterContext.getInstance()
					.getEventInvoker();
			// When a configuration is present, its activated flag alone decides, and continue
			// skips the event action's flag. Only a null configuration falls back to that flag.
			if (vmAction.getVmwareShutdownConfiguration() != null) {
				if (vmAction.getVmwareShutdownConfiguration().isShutdownActived()) {
					invoker.invokeShutdown(task);
				}
				continue;
			}

			if (task.eventAction.getShutdown().isInvoke()) {
				invoker.invokeShutdown(task);
			}
		}
	}
}
