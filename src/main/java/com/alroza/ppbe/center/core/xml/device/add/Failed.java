/*
 * JAXB type Failed, bound by field, holding a list of Device elements.
 */
package com.alroza.ppbe.center.core.xml.device.add;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Failed", propOrder = {
        "devices"
})
public class Failed {

    protected List<Device> devices;

    // Creates the list lazily and returns the live list; callers add to it directly, since there
    // is no setter.
    public List<Device> getDevices() {
        if (devices == null) {
            devices = new ArrayList<Device>();
        }
        return this.devices;
    }

}
