/*
 * Wraps a list of VmServer entries that JAXB fills through the field, with each entry written as a
 * repeated vmServers element.
 */
package com.alroza.ppbe.center.core.xml.vm.server.add;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Successful", propOrder = {
    "vmServers"
})
public class Successful {

    protected List<VmServer> vmServers;

    public List<VmServer> getVmServers() {
        // Creates the list on first access, so callers never get null and add entries to the
        // returned live list; the class has no setter.
        if (vmServers == null) {
            vmServers = new ArrayList<VmServer>();
        }
        return this.vmServers;
    }

}
