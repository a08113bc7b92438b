/*
 * PDU configuration bound by field, with its five elements written in the order action, deviceId,
 * connectedUps, upsAddress, connectedUpsOutlet.
 */
package com.alroza.ppbe.center.core.xml.pdu.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PduConfig", propOrder = { "action", "deviceId", "connectedUps", "upsAddress", "connectedUpsOutlet" })
public class PduConfig {

	// Marked required, so a schema generated from this class gives it minOccurs 1. Its text is the
	// constant name of an Action value.
	@XmlElement(required = true)
	protected Action action;
	// Primitive, so a missing deviceId unmarshals as 0. The remaining fields are wrappers and stay
	// null when omitted.
	protected int deviceId;
	protected Boolean connectedUps;
	protected String upsAddress;
	protected Integer connectedUpsOutlet;

	public Action getAction() {
		return action;
	}

	public void setAction(Action value) {
		this.action = value;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int value) {
		this.deviceId = value;
	}

	public Boolean isConnectedUps() {
		return connectedUps;
	}

	public void setConnectedUps(Boolean value) {
		this.connectedUps = value;
	}

	public String getUpsAddress() {
		return upsAddress;
	}

	public void setUpsAddress(String value) {
		this.upsAddress = value;
	}

	public Integer getConnectedUpsOutlet() {
		return connectedUpsOutlet;
	}

	public void setConnectedUpsOutlet(Integer value) {
		this.connectedUpsOutlet = value;
	}
}
