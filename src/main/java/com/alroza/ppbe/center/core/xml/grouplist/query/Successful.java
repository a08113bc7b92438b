/*
 * Represents the success reply to a group-list query, carrying an optional Groups element.
 */
package com.alroza.ppbe.center.core.xml.grouplist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Successful", propOrder = { "groups" })
@XmlRootElement(name = "successful")
public class Successful {

	protected Groups groups;

	// Unlike the list getters, this does not create Groups lazily and returns null when none was
	// set.
	public Groups getGroups() {
		return groups;
	}

	public void setGroups(Groups value) {
		this.groups = value;
	}

}
