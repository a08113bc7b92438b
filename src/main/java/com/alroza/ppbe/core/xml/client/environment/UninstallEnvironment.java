/*
 * Holds the single device address sent as the uninstallEnvironment XML element; JAXB reads the
 * field directly, and without setDeviceAddress no deviceAddress child is written.
 */
package com.alroza.ppbe.core.xml.client.environment;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Body of the client.uninstall.environment command.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"deviceAddress"})
@XmlRootElement(name = "uninstallEnvironment")
public class UninstallEnvironment {

	protected String deviceAddress;

	public void setDeviceAddress(String value) {
		this.deviceAddress = value;
	}

}
