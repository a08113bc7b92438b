/*
 * JAXB type for a detected device that maps only its contact text, written through the single
 * setter.
 */
package com.alroza.ppbe.core.xml.network.device;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A detected device.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Device", propOrder = {"contact"})
public class Device {

	protected String contact;

	public void setContact(String value) {
		this.contact = value;
	}

}
