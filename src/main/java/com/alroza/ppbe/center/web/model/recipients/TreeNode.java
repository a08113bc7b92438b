/*
 * A tree node holding one NodeData value plus child nodes, which nest to any depth.
 */
package com.alroza.ppbe.center.web.model.recipients;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
	private NodeData data;
	private List<TreeNode> children = new ArrayList<>();

	public NodeData getData() {
		return data;
	}

	public void setData(NodeData data) {
		this.data = data;
	}

	public List<TreeNode> getChildren() {
		// Returns the live list, so adding to it changes this node's children.
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}
}
