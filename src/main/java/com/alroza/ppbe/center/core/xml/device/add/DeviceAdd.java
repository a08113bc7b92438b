/*
 * Root element deviceAdd for a request made of an Action, an optional group id and a list of IP
 * strings, written in that order by propOrder. JAXB reads and writes the fields directly, so the
 * unmarshaller fills ipList even though it has no setter.
 */
package com.alroza.ppbe.center.core.xml.device.add;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceAdd", propOrder = {
        "action",
        "groupId",
        "ipList"
})
@XmlRootElement(name = "deviceAdd")
public class DeviceAdd {

    @XmlElement(required = true)
    protected Action action;
    // Boxed Integer, so an absent groupId stays null instead of defaulting to 0.
    protected Integer groupId;
    protected List<String> ipList;

    public Action getAction() {
        return action;
    }

    public void setAction(Action value) {
        this.action = value;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer value) {
        this.groupId = value;
    }

    // Creates the list lazily and returns the live instance, never null; with no setter, callers
    // add IPs through this list.
    public List<String> getIpList() {
        if (ipList == null) {
            ipList = new ArrayList<String>();
        }
        return this.ipList;
    }

}
