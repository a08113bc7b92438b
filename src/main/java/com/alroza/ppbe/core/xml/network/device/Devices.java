/*
 * Root element devices. As mapped it carries only a State value, set through setState before
 * marshalling, and holds no Device entries.
 */
package com.alroza.ppbe.core.xml.network.device;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Devices found by a detection.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"state"})
@XmlRootElement(name = "devices")
public class Devices {

	protected State state;

	public void setState(State value) {
		this.state = value;
	}

}
