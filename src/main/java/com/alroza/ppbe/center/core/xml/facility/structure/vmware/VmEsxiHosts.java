package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for VmEsxiHosts complex type.
 *
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmEsxiHosts", propOrder = {
    "esxiHosts"
})
@XmlRootElement(name = "esxiHosts")
public class VmEsxiHosts {

    protected List<VmEsxiHost> esxiHosts;

    /**
     * Gets the value of the esxiHosts property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a * snapshot. Therefore any modification you make to the returned list
     * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the esxiHosts property. *
     * * <p> For example, to add a new item, do as follows: * <pre>   *    getEsxiHosts().add(newItem); * </pre> * * * <p> Objects of the
     * following type(s) are allowed in the list {@link VmEsxiHost } *
     *
     */
    public List<VmEsxiHost> getEsxiHosts() {
        if (esxiHosts == null) {
            esxiHosts = new ArrayList<>();
        }
        return this.esxiHosts;
    }

}
