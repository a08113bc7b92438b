/*
 * Outlet record carried inside the outlet configuration messages. JAXB binds the fields directly,
 * so the accessors matter only to Java callers. The empty propOrder leaves the order of child
 * elements unconstrained.
 */
package com.alroza.ppbe.center.core.xml.outlet.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Outlet", propOrder = {

})
public class Outlet {

	// Primitive, so a missing nodeId element unmarshals as 0, and the value is always written on
	// marshalling.
	protected int nodeId;
	// The wrapper types from here on stay null when their element is absent, so callers can tell
	// an omitted value from false or 0.
	protected Boolean available;
	protected Boolean lost;
	protected String address;
	protected String name;
	protected String location;
	protected String contact;
	protected Boolean clientInstalled;
	protected Integer deviceId;
	protected Integer outletId;
	protected Integer powerSupplyId;

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int value) {
		this.nodeId = value;
	}

	public Boolean isAvailable() {
		return available;
	}

	public void setAvailable(Boolean value) {
		this.available = value;
	}

	public Boolean isLost() {
		return lost;
	}

	public void setLost(Boolean value) {
		this.lost = value;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String value) {
		this.address = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		// Null is stored as an empty string. Because binding is by field, unmarshalling skips this
		// conversion, so getName can still return null.
		if (value == null) {
			value = "";
		}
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

	public Boolean isClientInstalled() {
		return clientInstalled;
	}

	public void setClientInstalled(Boolean value) {
		this.clientInstalled = value;
	}

	public Integer getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Integer value) {
		this.deviceId = value;
	}

	public Integer getOutletId() {
		return outletId;
	}

	public void setOutletId(Integer value) {
		this.outletId = value;
	}

	public Integer getPowerSupplyId() {
		return powerSupplyId;
	}

	public void setPowerSupplyId(Integer value) {
		this.powerSupplyId = value;
	}

}
