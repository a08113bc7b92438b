/*
 * Root devices element of a detection: a state, then any number of device elements. The device
 * list starts empty, and getDevice hands out that list itself, so callers fill it in place.
 */
package com.alroza.ppbe.core.xml.network.device;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices found by a detection.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"state", "device"})
@XmlRootElement(name = "devices")
public class Devices {

	protected State state;
	protected List<Device> device = new ArrayList<Device>();

	public void setState(State value) {
		this.state = value;
	}

	public List<Device> getDevice() {
		return device;
	}

}
