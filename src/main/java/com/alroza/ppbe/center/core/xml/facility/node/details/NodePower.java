package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for NodePower complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodePower", propOrder = {
        "name",
        "redundantPolicy",
        "powerSupplies"
})
@XmlRootElement(name = "NodePower")
public class NodePower {
    protected String name;
    protected int redundantPolicy;
    protected List<PowerSupply> powerSupplies;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the value of the redundantPolicy property.
     * 
     */
    public int getRedundantPolicy() {
        return this.redundantPolicy;
    }

    /**
     * Gets the value of the powerSupplies property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the returned list will be present
     * inside the JAXB object. This is why there is not a
     * <code>set</code> method for the powerSupplies property.
     * 
     * <p>For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPowerSupplies().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list {@link PowerSupply }
     * 
     */
    public List<PowerSupply> getPowerSupplies() {
        if (this.powerSupplies == null) {
            this.powerSupplies = new ArrayList<PowerSupply>();
        }
        return this.powerSupplies;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setRedundantPolicy(int value) {
        this.redundantPolicy = value;
    }
}
