/*
 * Runs a daemon worker that drains the processor's shared command queue one context at a time
 * under the queue's lock and passes each to the event invoker. When the queue is empty it waits on
 * that same queue until the scheduler adds work or a stop is requested.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.core.event.EventInvoker;
import com.alroza.utility.Logger;

/**
 * Class for command action invoke.
 *
 */
class CommandActionInvoker extends EventProcessor.ActionInvokerThread {
	/** the owning processor */
	final EventProcessor processor;

	/**
	 * Constructs a new command action invoker.
	 * 
	 * @param p  the action processor
	 * @param name  the thread name
	 */
	CommandActionInvoker(EventProcessor p, String name) {
		// ActionInvokerThread is an inner class of EventProcessor, so its constructor needs p as
		// the enclosing instance.
		p.super(name);
		processor = p;
	}
	
	/**
	 * The worker method.
	 */
	public void run() {
		while (!stopRequested) {
			while (!stopRequested) {
				EventInvoker.ActionContext context = null;
				synchronized (processor.commandTasks) {
					if (!processor.commandTasks.isEmpty()) {
						context = processor.commandTasks.remove(0);
					}
				}
				if (context != null) {
					VmwareShutdownAction vmTask = (VmwareShutdownAction)context.task;
					EventInvoker invoker = CenterContext.getInstance().getEventInvoker();
					// A task with a VMware configuration is gated by that configuration's command
					// flag; otherwise the action's own command invoke flag decides.
					if(vmTask.getVmwareShutdownConfiguration() != null){
						if(vmTask.getVmwareShutdownConfiguration().isCommandActived()){
							invoker.invoke(context);
						}
					} else if(context.action.getCommand().isInvoke()){
						invoker.invoke(context);
					}
				}
				else {
					break;
				}
			}
			synchronized (processor.commandTasks) {
				// Emptiness is rechecked under the lock, so a notifyAll that arrives after the
				// drain loop and before the wait is not lost.
				if (processor.commandTasks.isEmpty()) {
					try {
						processor.commandTasks.wait();
					} catch (InterruptedException ex) {
						Logger.println(ex);
					}
				}
			}
		}
	}
}
