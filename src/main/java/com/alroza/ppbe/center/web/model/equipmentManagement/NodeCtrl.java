/*
 * Carries one control request as a mutable bean: the id and type of a management node and the
 * NodeCtrlAction to apply to it, each null until set.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import com.alroza.ppbe.center.core.xml.facility.config.control.NodeCtrlAction;

public class NodeCtrl {
	private Long id;
	private ManagementNodeType type;
	private NodeCtrlAction action;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public ManagementNodeType getType() {
		return type;
	}
	public void setType(ManagementNodeType type) {
		this.type = type;
	}
	public NodeCtrlAction getAction() {
		return action;
	}
	public void setAction(NodeCtrlAction action) {
		this.action = action;
	}
}
