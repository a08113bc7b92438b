/*
 * JAXB field-bound bean that describes one device by IP address, an optional name and a
 * DeviceType. The empty propOrder leaves the order of its elements unconstrained.
 */
package com.alroza.ppbe.center.core.xml.device.add;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Device", propOrder = {

})
public class Device {

    // Marked required only for the schema; nothing in this class rejects a null ip.
    @XmlElement(required = true)
    protected String ip;
    protected String name;
    // Bound by constant name, so the text PDU unmarshals to DeviceType.PDU.
    protected DeviceType type;

    public String getIp() {
        return ip;
    }

    public void setIp(String value) {
        this.ip = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType value) {
        this.type = value;
    }

}
