/*
 * Describes one server by its ip, name and type, each mapped by JAXB straight from its field; the
 * getters and setters only expose them.
 */
package com.alroza.ppbe.center.core.xml.vm.server.add;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * An empty propOrder leaves element order unspecified, so ip, name and type may appear in any
 * order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmServer", propOrder = {
    
})
public class VmServer
{
	// Only ip is flagged required; name and type stay null when their elements are absent.
	@XmlElement(required = true)
    protected String ip;
    protected String name;
    // Bound by constant name, for example the text ESXI_HOST becomes VmServerType.ESXI_HOST.
    protected VmServerType type;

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

    public VmServerType getType() {
        return type;
    }

    public void setType(VmServerType value) {
        this.type = value;
    }

}
