package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for LoadSummary complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LoadSummary", propOrder = {
        "name",
        "type",
        "status",
        "ip",
        "contact",
        "location",
        "outletId",
        "bank",
        "waringMsg",
        "redundantPolicy",
        "powerSupply"
})
public class LoadSummary {
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected NodeType type;
    @XmlElement(required = true)
    protected Status status;
    @XmlElement(required = true)
    protected String ip;
    @XmlElement(required = true)
    protected String contact;
    @XmlElement(required = true)
    protected String location;
    protected int outletId;
    protected String bank;
    protected WaringMsg waringMsg;
    protected int redundantPolicy;
    protected int powerSupply;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        if (value == null) {
            value = "";
        }
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link NodeType }
     */
    public NodeType getType() {
        return this.type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link NodeType }
     */
    public void setType(NodeType value) {
        this.type = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return possible object is {@link Status }
     */
    public Status getStatus() {
        return this.status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value allowed object is {@link Status }
     */
    public void setStatus(Status value) {
        this.status = value;
    }

    /**
     * Gets the value of the ip property.
     * 
     * @return possible object is {@link String }
     */
    public String getIp() {
        return this.ip;
    }

    /**
     * Sets the value of the ip property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setIp(String value) {
        if (value == null) {
            value = "";
        }
        this.ip = value;
    }

    /**
     * Gets the value of the contact property.
     * 
     * @return possible object is {@link String }
     */
    public String getContact() {
        return this.contact;
    }

    /**
     * Sets the value of the contact property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setContact(String value) {
        if (value == null) {
            value = "";
        }
        this.contact = value;
    }

    /**
     * Gets the value of the location property.
     * 
     * @return possible object is {@link String }
     */
    public String getLocation() {
        return this.location;
    }

    /**
     * Sets the value of the location property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setLocation(String value) {
        if (value == null) {
            value = "";
        }
        this.location = value;
    }

    /**
     * Gets the value of the outletId property.
     * 
     */
    public int getOutletId() {
        return this.outletId;
    }

    /**
     * Sets the value of the outletId property.
     * 
     */
    public void setOutletId(int value) {
        this.outletId = value;
    }

    /**
     * Gets the value of the bank property.
     * 
     * @return possible object is {@link String }
     */
    public String getBank() {
        return this.bank;
    }

    /**
     * Sets the value of the bank property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setBank(String value) {
        this.bank = value;
    }

    /**
     * Gets the value of the waringMsg property.
     * 
     * @return possible object is {@link WaringMsg }
     */
    public WaringMsg getWaringMsg() {
        return this.waringMsg;
    }

    /**
     * Sets the value of the waringMsg property.
     * 
     * @param value allowed object is {@link WaringMsg }
     */
    public void setWaringMsg(WaringMsg value) {
        this.waringMsg = value;
    }

    /**
     * Gets the value of the redundantPolicy property.
     * 
     */
    public int getRedundantPolicy() {
        return this.redundantPolicy;
    }

    /**
     * Sets the value of the redundantPolicy property.
     * 
     */
    public void setRedundantPolicy(int value) {
        this.redundantPolicy = value;
    }

    /**
     * Gets the value of the powerSupply property.
     * 
     */
    public int getPowerSupply() {
        return this.powerSupply;
    }

    /**
     * Sets the value of the powerSupply property.
     * 
     */
    public void setPowerSupply(int value) {
        this.powerSupply = value;
    }
}
