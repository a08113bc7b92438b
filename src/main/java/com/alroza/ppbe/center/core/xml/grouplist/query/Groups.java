/*
 * Carries the list of Group elements returned inside a Successful response.
 */
package com.alroza.ppbe.center.core.xml.grouplist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Groups", propOrder = { "group" })
public class Groups {

	// Marked required, but the list may be null until getGroup is called or JAXB fills it.
	@XmlElement(required = true)
	protected List<Group> group;

	// Returns the live list, creating it empty on first call, so callers add groups by mutating
	// it.
	public List<Group> getGroup() {
		if (group == null) {
			group = new ArrayList<Group>();
		}
		return this.group;
	}

}
