/*
 * Event task that carries a node id and an optional VMware shutdown command configuration
 * alongside what EventTask receives. The configuration starts null and is set only through its
 * setter, so readers must handle a null result from getVmwareShutdownConfiguration.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.database.model.filedb.DbVMwareShutdownCommandConfiguration;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventTask;
import com.alroza.ppbe.database.model.filedb.DbAction;

import java.util.ArrayList;

public class VmwareShutdownAction extends EventTask {
	public static final int NODE_ID_NONE = -1;
	
	/**
	 * Default value; the constructor always overwrites it with the caller's nodeId.
	 */
	private long nodeId = NODE_ID_NONE;
	private DbVMwareShutdownCommandConfiguration vmwareShutdownConfiguration = null;
	
	public VmwareShutdownAction(Event event, DbAction action, EventActionSet eventActionSet, long deviceLoadId, ArrayList<String> variables, int repeatType, int category,
			long nodeId, String targetName, String targetAddress) {
		// The superclass receives a fixed -1 and true where other parameters could be passed
		// through.
		super(event, action, eventActionSet, deviceLoadId, variables, repeatType, category, -1, targetName, targetAddress, true);
		this.nodeId = nodeId;
		this.vmwareShutdownConfiguration = null;
	}

	public long getNodeId() {
		return nodeId;
	}

	public DbVMwareShutdownCommandConfiguration getVmwareShutdownConfiguration() {
		return vmwareShutdownConfiguration;
	}

	public void setVmwareShutdownConfiguration(DbVMwareShutdownCommandConfiguration vmwareShutdownConfiguration) {
		this.vmwareShutdownConfiguration = vmwareShutdownConfiguration;
	}
}
