/*
 * Holds a request for a group list, made of an optional node id and a required view type, bound to
 * the groupListQuery root element.
 */
package com.alroza.ppbe.center.core.xml.grouplist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupListQuery", propOrder = { "nodeId", "view" })
@XmlRootElement(name = "groupListQuery")
public class GroupListQuery {

	// Declared as Integer, not int, so the node id may be null, meaning the query names no node.
	protected Integer nodeId;

	// Required in the schema, but nothing here sets it, so callers must set it before marshalling.
	@XmlElement(required = true)
	protected ViewType view;

	public Integer getNodeId() {
		return nodeId;
	}

	public void setNodeId(Integer value) {
		this.nodeId = value;
	}

	public ViewType getView() {
		return view;
	}

	public void setView(ViewType value) {
		this.view = value;
	}

}
