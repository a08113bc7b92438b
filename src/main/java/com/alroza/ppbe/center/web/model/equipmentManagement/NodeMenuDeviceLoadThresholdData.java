/*
 * Holds the device-wide overload, near-overload and low-load thresholds of one node as strings,
 * along with a list of ThreePhaseInfo entries. The node is named by a primitive long id and its
 * management type.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import java.util.List;

public class NodeMenuDeviceLoadThresholdData {
	private long nodeId;
	private ManagementNodeType nodeType;
	private String overload; 
	private String nearOverload;
	private String lowLoad;
	/**
	 * Not initialized, so it stays null until set, and callers must check before iterating.
	 */
	private List<ThreePhaseInfo> threePhaseInfoList;
	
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
	public List<ThreePhaseInfo> getThreePhaseInfoList() {
		return threePhaseInfoList;
	}
	public void setThreePhaseInfoList(List<ThreePhaseInfo> threePhaseInfoList) {
		this.threePhaseInfoList = threePhaseInfoList;
	}
}
