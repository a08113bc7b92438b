/*
 * JAXB type Group, bound by field, with an int id and a required name, written in the order id,
 * name.
 */
package com.alroza.ppbe.center.core.xml.grouplist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Group", propOrder = { "id", "name" })
public class Group {

	// A primitive int, so an unset id marshals as 0.
	protected int id;

	@XmlElement(required = true)
	protected String name;

	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
