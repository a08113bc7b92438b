/*
 * Names a menu target: a node by long id and type, plus outlet and bank ids that are Integer and
 * stay null when unset, while nodeId defaults to 0.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class NodeMenuInfo {
	private long nodeId;
	private ManagementNodeType nodeType;
	private Integer outletId;
	private Integer bankId;
	
	public long getNodeId() {
		return nodeId;
	}
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}
	public ManagementNodeType getNodeType() {
		return nodeType;
	}
	public void setNodeType(ManagementNodeType nodeType) {
		this.nodeType = nodeType;
	}
	public Integer getOutletId() {
		return outletId;
	}
	public void setOutletId(Integer outletId) {
		this.outletId = outletId;
	}
	public Integer getBankId() {
		return bankId;
	}
	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}
}
