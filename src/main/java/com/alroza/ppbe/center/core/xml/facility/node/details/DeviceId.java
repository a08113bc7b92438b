/*
 * JAXB root element deviceId whose single int field is also written as a child deviceId element,
 * giving nested deviceId tags; a missing child leaves the value at 0.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceId", propOrder = {"deviceId"})
@XmlRootElement(name = "deviceId")
public class DeviceId {
	
	protected int deviceId = 0;
	
	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int value) {
		this.deviceId = value;
	}

}
