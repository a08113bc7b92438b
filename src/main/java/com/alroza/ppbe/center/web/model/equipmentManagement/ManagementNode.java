/*
 * One node of a management tree, which nests through a list of child nodes of the same type. Each
 * node carries an id and a ManagementNodeType, points to its parent by id and type rather than by
 * object, and holds display fields, optional outlet and bank numbers, and attached brief, context
 * menu and VMware configuration objects. A new node defaults to TYPE_NONE with id -1, an empty
 * child list and threePhase false; every other field starts as null.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import java.util.ArrayList;
import java.util.List;

public class ManagementNode {
	
	/**
	 * Starts as an empty ArrayList so children can be added at once. setChildrenNodeList replaces
	 * the list, and passing null to it brings back the null case.
	 */
	private List<ManagementNode> childrenNodeList = new ArrayList<ManagementNode>();
	
	/**
	 * Defaults to -1 rather than null, so getId returns a value even before setId is called. Code
	 * that checks for an unassigned node has to compare against -1.
	 */
	private Long id = -1l;
	
	private ManagementNodeType type = ManagementNodeType.TYPE_NONE;
	
	/**
	 * The parent is referenced by id and type, not by object. The tree can therefore be walked
	 * only downward, through childrenNodeList.
	 */
	private Long parentId;
	
	private ManagementNodeType parentType;
	
	private String name;
	
	private String address;
	
	private Integer outletId;
	
	private Integer bankId;
	
	private NodeBrief nodeBrief;
	
	private ContextMenuItem contextMenu;
	
	/**
	 * A boxed Boolean that defaults to false, so getThreePhase returns false until set.
	 * setThreePhase(null) can still make it null.
	 */
	private Boolean threePhase = false;
	
	private String location;
	
	private String profileName;
	
	private NodeVmwareConfiguration nodeVmwareConfiguration;

	public List<ManagementNode> getChildrenNodeList() {
		return childrenNodeList;
	}

	public void setChildrenNodeList(List<ManagementNode> childrenNodeList) {
		this.childrenNodeList = childrenNodeList;
	}

	public ManagementNodeType getType() {
		return type;
	}

	public void setType(ManagementNodeType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public NodeBrief getNodeBrief() {
		return nodeBrief;
	}

	public void setNodeBrief(NodeBrief nodeBrief) {
		this.nodeBrief = nodeBrief;
	}

	public ContextMenuItem getContextMenu() {
		return contextMenu;
	}

	public void setContextMenu(ContextMenuItem contextMenu) {
		this.contextMenu = contextMenu;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public ManagementNodeType getParentType() {
		return parentType;
	}

	public void setParentType(ManagementNodeType parentType) {
		this.parentType = parentType;
	}

	public Boolean getThreePhase() {
		return threePhase;
	}

	public void setThreePhase(Boolean threePhase) {
		this.threePhase = threePhase;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public NodeVmwareConfiguration getNodeVmwareConfiguration() {
		return nodeVmwareConfiguration;
	}

	public void setNodeVmwareConfiguration(NodeVmwareConfiguration nodeVmwareConfiguration) {
		this.nodeVmwareConfiguration = nodeVmwareConfiguration;
	}
}
