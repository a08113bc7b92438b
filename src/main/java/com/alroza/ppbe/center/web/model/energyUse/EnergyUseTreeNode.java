/*
 * A recursive tree node that holds a payload, a list of child nodes of the same type, and a flag
 * for whether the node is shown open.
 */
package com.alroza.ppbe.center.web.model.energyUse;

import java.util.ArrayList;
import java.util.List;

public class EnergyUseTreeNode {
    private EnergyUseTreeNodeData data;
    private List<EnergyUseTreeNode> children;
    /**
     * Starts true, so every node is open until a caller sets it to false.
     */
    private boolean expanded = true;

    /**
     * Creates an empty payload and an empty child list, so getData and getChildren return non-null
     * values until a setter replaces them.
     */
    public EnergyUseTreeNode() {
        this.data = new EnergyUseTreeNodeData();
        this.children = new ArrayList<>();
    }

    public EnergyUseTreeNodeData getData() {
        return this.data;
    }

    public void setData(EnergyUseTreeNodeData data) {
        this.data = data;
    }

    public List<EnergyUseTreeNode> getChildren() {
        return this.children;
    }

    public void setChildren(List<EnergyUseTreeNode> children) {
        this.children = children;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
