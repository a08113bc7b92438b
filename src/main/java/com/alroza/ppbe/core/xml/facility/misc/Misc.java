/*
 * JAXB root element misc with three text fields in the order name, location, contact, bound by
 * field. Each field has a getter and a setter, so the class serves both reading and writing, and
 * null fields are left out when marshalled.
 */
package com.alroza.ppbe.core.xml.facility.misc;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Name, location and contact of an agent or a load.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"name", "location", "contact"})
@XmlRootElement(name = "misc")
public class Misc {

	protected String name;
	protected String location;
	protected String contact;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String value) {
		this.location = value;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String value) {
		this.contact = value;
	}

}
