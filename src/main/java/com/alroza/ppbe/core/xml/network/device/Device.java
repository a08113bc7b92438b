/*
 * Holds one detected device as an element type with a contact and an address, written as child
 * elements in that order; it has setters only.
 */
package com.alroza.ppbe.core.xml.network.device;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A detected device.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Device", propOrder = {"contact", "address"})
public class Device {

	protected String contact;
	protected String address;

	public void setContact(String value) {
		this.contact = value;
	}

	public void setAddress(String value) {
		this.address = value;
	}

}
