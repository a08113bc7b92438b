/*
 * Wraps a list of VmStorage entries as the vmStorages root element, so several storages marshal
 * and unmarshal as one XML document.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmStorages", propOrder = { "vmStorages" })
@XmlRootElement(name = "vmStorages")
public class VmStorages {

    // May stay null until getVmStorages is called; JAXB fills it directly through field access.
    protected List<VmStorage> vmStorages;

    // Returns the live list, creating it empty when absent, so additions by callers are what gets
    // marshalled.
    public List<VmStorage> getVmStorages() {
        if (vmStorages == null) {
            vmStorages = new ArrayList<VmStorage>();
        }
        return this.vmStorages;
    }

}
