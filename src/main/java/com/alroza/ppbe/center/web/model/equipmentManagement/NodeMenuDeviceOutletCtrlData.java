/*
 * Plain data holder with one private field per value and a getter and setter pair for each, with
 * no logic between them.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

/**
 * One outlet of a PDU in the node menu: its state as shown, and the control asked for it
 * (null when none).
 */
public class NodeMenuDeviceOutletCtrlData {
	/**
	 * Primitive long, so an unset node id reads as 0 rather than null, and code that looks up the
	 * node cannot tell the two apart.
	 */
	private long nodeId;
	private ManagementNodeType nodeType;
	/**
	 * Boxed Integer, unlike nodeId, so a missing outlet number stays null instead of becoming 0.
	 */
	private Integer outletId;
	private String outletName;
	private String outletState;
	private OutletCtrlOption outletCtrlOption;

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
	public String getOutletName() {
		return outletName;
	}
	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}
	public String getOutletState() {
		return outletState;
	}
	public void setOutletState(String outletState) {
		this.outletState = outletState;
	}
	public OutletCtrlOption getOutletCtrlOption() {
		return outletCtrlOption;
	}
	public void setOutletCtrlOption(OutletCtrlOption outletCtrlOption) {
		this.outletCtrlOption = outletCtrlOption;
	}
}
