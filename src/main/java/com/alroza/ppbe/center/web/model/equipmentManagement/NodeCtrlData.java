/*
 * Describes a control operation on one node, named by its id and type, with its action. It also
 * carries a list of NodeCtrl entries that each name another node and action.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.core.xml.facility.config.control.NodeCtrlAction;

import java.util.ArrayList;
import java.util.List;

public class NodeCtrlData {
	private Long operationNodeId;
	private ManagementNodeType operationNodeType;
	private NodeCtrlAction action;
	/**
	 * Starts as an empty list. The getter returns this same list, so entries can be added to it,
	 * while the setter can replace it, including with null.
	 */
	private List<NodeCtrl> controlActions = new ArrayList<>();
	
	
	public Long getOperationNodeId() {
		return operationNodeId;
	}
	public void setOperationNodeId(Long operationNodeId) {
		this.operationNodeId = operationNodeId;
	}
	public ManagementNodeType getOperationNodeType() {
		return operationNodeType;
	}
	public void setOperationNodeType(ManagementNodeType operationNodeType) {
		this.operationNodeType = operationNodeType;
	}
	public NodeCtrlAction getAction() {
		return action;
	}
	public void setAction(NodeCtrlAction action) {
		this.action = action;
	}
	public List<NodeCtrl> getControlActions() {
		return controlActions;
	}
	public void setControlActions(List<NodeCtrl> controlActions) {
		this.controlActions = controlActions;
	}	
	
}
