/*
 * Holds a display summary of one management node: its visibility, group and node state, text state
 * descriptions and power sources, and optional sections for energy use, output load, battery, UPS,
 * environment, accessory environments, ATS sources and bank phases. It is a plain mutable bean
 * with no logic of its own. List fields start empty, and the single-object sections stay null
 * until a setter fills them.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import java.util.ArrayList;
import java.util.List;

public class NodeBrief {
	/**
	 * Starts false, and nodeState starts as STATE_NONE, so a brief built without setters reads as
	 * hidden and without state.
	 */
	private Boolean visible = false;
	private GroupStates groupStates;
	private NodeState nodeState = NodeState.STATE_NONE;
	/**
	 * The getters return these list objects themselves, so callers can add entries in place. The
	 * setters replace the reference and accept null.
	 */
	private List<String> stateDescriptionList = new ArrayList<String>();
	private List<String> powerSrouceList = new ArrayList<String>();	
	private BriefEnergyConsumption energyConsumption;
	private BriefOutputLoad outputLoad;
	private BriefBattery battery;
	private BriefUps ups;
	private BriefEnvironment environment;
	private List<BriefAccessoryEnvironment> accessoryEnvList;
	private List<BriefAtsSource> atsSourceList = new ArrayList<BriefAtsSource>();;
	private BriefBankPhase bankPhaseInfo;
	
	
	/**
	 * accessoryEnvList is created here rather than at its declaration, so it too starts as an
	 * empty list.
	 */
	public NodeBrief() {
		this.accessoryEnvList = new ArrayList<BriefAccessoryEnvironment>();
	}
	
	public BriefOutputLoad getOutputLoad() {
		return outputLoad;
	}	
	
	public void setOutputLoad(BriefOutputLoad outputLoad) {
		this.outputLoad = outputLoad;
	}

	
	public BriefBattery getBattery() {
		return battery;
	}

	
	public void setBattery(BriefBattery battery) {
		this.battery = battery;
	}

	
	public BriefUps getUps() {
		return ups;
	}

	
	public void setUps(BriefUps ups) {
		this.ups = ups;
	}

	
	public BriefEnvironment getEnvironment() {
		return environment;
	}

	
	public void setEnvironment(BriefEnvironment environment) {
		this.environment = environment;
	}

	
	public List<BriefAtsSource> getAtsSourceList() {
		return atsSourceList;
	}

	
	public void setAtsSourceList(List<BriefAtsSource> atsSourceList) {
		this.atsSourceList = atsSourceList;
	}	
	
	
	public List<BriefAccessoryEnvironment> getAccessoryEnvList() {
		return accessoryEnvList;
	}

	
	public void setAccessoryEnvList(List<BriefAccessoryEnvironment> accessoryEnvList) {
		this.accessoryEnvList = accessoryEnvList;
	}

	public BriefEnergyConsumption getEnergyConsumption() {
		return energyConsumption;
	}

	public void setEnergyConsumption(BriefEnergyConsumption energyConsumption) {
		this.energyConsumption = energyConsumption;
	}

	/**
	 * Returns the Boolean wrapper, which is null if setVisible was given null.
	 */
	public Boolean isVisible() {
		return visible;
	}

	public void setVisible(Boolean isVisible) {
		this.visible = isVisible;
	}

	
	public GroupStates getGroupStates() {
		return groupStates;
	}

	
	public void setGroupStates(GroupStates groupStates) {
		this.groupStates = groupStates;
	}

	
	public NodeState getNodeState() {
		return nodeState;
	}

	
	public void setNodeState(NodeState nodeState) {
		this.nodeState = nodeState;
	}

	
	public List<String> getStateDescriptionList() {
		return stateDescriptionList;
	}

	
	public void setStateDescriptionList(List<String> stateDescriptionList) {
		this.stateDescriptionList = stateDescriptionList;
	}

	
	public List<String> getPowerSrouceList() {
		return powerSrouceList;
	}

	
	public void setPowerSrouceList(List<String> powerSrouceList) {
		this.powerSrouceList = powerSrouceList;
	}

	public BriefBankPhase getBankPhaseInfo() {
		return bankPhaseInfo;
	}

	public void setBankPhaseInfo(BriefBankPhase bankPhaseInfo) {
		this.bankPhaseInfo = bankPhaseInfo;
	}
	
	
}
