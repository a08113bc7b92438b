/*
 * Root element outletListQuery, whose four values are bound by field in the order nodeId,
 * deviceId, outletId, deviceIp.
 */
package com.alroza.ppbe.center.core.xml.outletlist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutletListQuery", propOrder = { "nodeId", "deviceId", "outletId", "deviceIp" })
@XmlRootElement(name = "outletListQuery")
public class OutletListQuery {

	// Every field is a wrapper or a String, so each stays null when its element is absent. Each is
	// also left out of the marshalled output while unset.
	protected Integer nodeId;
	protected Integer deviceId;
	protected Integer outletId;
	protected String deviceIp;

	public Integer getNodeId() {
		return nodeId;
	}

	public void setNodeId(Integer value) {
		this.nodeId = value;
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

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String value) {
		this.deviceIp = value;
	}

}
