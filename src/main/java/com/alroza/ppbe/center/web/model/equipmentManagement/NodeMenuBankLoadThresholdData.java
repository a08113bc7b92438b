/*
 * Holds the load thresholds of one bank on a node, named by node id, node type and bank id, with a
 * display name. The overload, near-overload and low-load values are kept as strings, not numbers.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

public class NodeMenuBankLoadThresholdData {
	/**
	 * This is a primitive long, so it reads 0 rather than null if never set, unlike the Integer
	 * bankId.
	 */
	private long nodeId;
	private ManagementNodeType nodeType;
	private Integer bankId;
	private String name;
	private String overload; 
	private String nearOverload;
	private String lowLoad;
	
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
	public Integer getBankId() {
		return bankId;
	}
	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOverload() {
		return overload;
	}
	public void setOverload(String overload) {
		this.overload = overload;
	}
	public String getNearOverload() {
		return nearOverload;
	}
	public void setNearOverload(String nearOverload) {
		this.nearOverload = nearOverload;
	}
	public String getLowLoad() {
		return lowLoad;
	}
	public void setLowLoad(String lowLoad) {
		this.lowLoad = lowLoad;
	}	
}
