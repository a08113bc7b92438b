/*
 * Wraps a list of VmvCenter nodes as the vCenters root element, so all vCenters marshal and
 * unmarshal as one document.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmvCenters", propOrder = { "vCenters" })
@XmlRootElement(name = "vCenters")
public class VmvCenters {
    
    // Stays null until getVCenters is called or JAXB fills it through field access.
    protected List<VmvCenter> vCenters;
    
    // Returns the live list, creating it empty on first call, so callers add vCenters to it
    // directly.
    public List<VmvCenter> getVCenters() {
        if (vCenters == null) {
            vCenters = new ArrayList<VmvCenter>();
        }
        return this.vCenters;
    }
    
}
