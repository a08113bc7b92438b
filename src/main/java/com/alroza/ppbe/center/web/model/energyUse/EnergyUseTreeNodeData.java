/*
 * Identifies one energy-use tree node by its type, two int parameters and a display name. treeNode
 * sets group id and 1 for groups, and device id and 0 for devices. composeEnergyUseMetricsData
 * passes both parameters on to the consumption services.
 */
package com.alroza.ppbe.center.web.model.energyUse;

public class EnergyUseTreeNodeData {
	private EnergyUseTreeNodeType nodeType;
	private int param1;
	private int param2;
	private String name;

	public EnergyUseTreeNodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(EnergyUseTreeNodeType nodeType) {
		this.nodeType = nodeType;
	}

	public int getParam1() {
		return param1;
	}

	public void setParam1(int param1) {
		this.param1 = param1;
	}

	public int getParam2() {
		return param2;
	}

	public void setParam2(int param2) {
		this.param2 = param2;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
