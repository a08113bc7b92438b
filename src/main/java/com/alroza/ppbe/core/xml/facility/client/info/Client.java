/*
 * Unmarshalled by JAXB from a client XML element describing a client host as a load of a device:
 * its identity, the device and outlet powering it, shutdown timing and up to two more devices of
 * type SlaveDevice. The class only has getters, so its values come from the XML alone.
 */
package com.alroza.ppbe.core.xml.facility.client.info;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Client host as a load of a device (remote/rest/v1/clientHost/info_as_load).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"uid", "ip", "name", "location", "contact", "deviceIp", "agentConnected", "powerSupplyId", "outletId", "shutTime", "shutTimeDelay", "redundantPolicy", "slaveDevice", "slaveParallelDevice"})
@XmlRootElement(name = "client")
public class Client {

	protected String uid;
	protected String ip;
	protected String name;
	protected String location;
	protected String contact;
	protected String deviceIp;
	// agentConnected is a primitive, so an absent element reads as false, while the Integer fields
	// below stay null when missing and must be checked before unboxing.
	protected boolean agentConnected;
	protected Integer powerSupplyId;
	protected Integer outletId;
	protected Integer shutTime;
	protected Integer shutTimeDelay;
	protected Integer redundantPolicy;
	// slaveDevice and slaveParallelDevice share the SlaveDevice type and are null when the XML
	// lacks them.
	protected Client.SlaveDevice slaveDevice;
	protected Client.SlaveDevice slaveParallelDevice;

	public String getUid() {
		return uid;
	}

	public String getIp() {
		return ip;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getContact() {
		return contact;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public boolean isAgentConnected() {
		return agentConnected;
	}

	public Integer getPowerSupplyId() {
		return powerSupplyId;
	}

	public Integer getOutletId() {
		return outletId;
	}

	public Integer getShutTime() {
		return shutTime;
	}

	public Integer getShutTimeDelay() {
		return shutTimeDelay;
	}

	public Integer getRedundantPolicy() {
		return redundantPolicy;
	}

	public Client.SlaveDevice getSlaveDevice() {
		return slaveDevice;
	}

	public Client.SlaveDevice getSlaveParallelDevice() {
		return slaveParallelDevice;
	}

	/**
	 * Another device that powers the same client (redundant or parallel).
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"deviceIp", "agentConnected", "outletId"})
	public static class SlaveDevice {

		protected String deviceIp;
		// Here too agentConnected defaults to false and outletId to null when the element is
		// missing.
		protected boolean agentConnected;
		protected Integer outletId;

		public String getDeviceIp() {
			return deviceIp;
		}

		public boolean isAgentConnected() {
			return agentConnected;
		}

		public Integer getOutletId() {
			return outletId;
		}

	}

}
