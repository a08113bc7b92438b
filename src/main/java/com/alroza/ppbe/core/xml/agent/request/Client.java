/*
 * Carries a client host's name, location, contact and its device's id and address as the JAXB XML
 * element client, written in propOrder order; a null field is left out of the XML.
 */
package com.alroza.ppbe.core.xml.agent.request;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Settings of a client host sent to remote/rest/v1/networkUpdate/client/menu/settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"name", "location", "contact", "deviceId", "deviceIp"})
@XmlRootElement(name = "client")
public class Client {

	protected String name;
	protected String location;
	protected String contact;
	protected String deviceId;
	protected String deviceIp;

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

	// deviceId and deviceIp have setters but no getters; with FIELD access JAXB still reads and
	// writes them directly.
	public void setDeviceId(String value) {
		this.deviceId = value;
	}

	public void setDeviceIp(String value) {
		this.deviceIp = value;
	}

}
