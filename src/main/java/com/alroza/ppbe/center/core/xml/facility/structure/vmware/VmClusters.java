package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for VmClusters complex type.
 *
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmClusters", propOrder = {
    "vmClusters"
})
@XmlRootElement(name = "vmClusters")
public class VmClusters {
    protected List<VmCluster> vmClusters;

    /**
     * Gets the value of the vmClusters property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a * snapshot. Therefore any modification you make to the returned list
     * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the vmClusters property. *
     * * <p> For example, to add a new item, do as follows: * <pre>   *    getVmClusters().add(newItem); * </pre> * * * <p> Objects of the
     * following type(s) are allowed in the list {@link VmCluster } *
     *
     */
    public List<VmCluster> getVmClusters() {
        if (vmClusters == null) {
            vmClusters = new ArrayList<>();
        }
        return this.vmClusters;
    }

}
