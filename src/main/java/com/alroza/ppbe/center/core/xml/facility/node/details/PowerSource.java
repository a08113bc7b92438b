package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PowerSource complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PowerSource", propOrder = {
        "powerSourceName",
        "powerSourceOutlet",
        "powerSourceBank",
        "powerSourceAddress",
        "powerSourceStatus"
})
public class PowerSource {
    protected String powerSourceName;
    protected Integer powerSourceOutlet;
    protected String powerSourceBank;
    protected String powerSourceAddress;
    protected Status powerSourceStatus;

    /**
     * Gets the value of the powerSourceName property.
     * 
     * @return possible object is {@link String }
     */
    public String getPowerSourceName() {
        return this.powerSourceName;
    }

    /**
     * Sets the value of the powerSourceName property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setPowerSourceName(String value) {
        this.powerSourceName = value;
    }

    /**
     * Gets the value of the powerSourceOutlet property.
     * 
     * @return possible object is {@link Integer }
     */
    public Integer getPowerSourceOutlet() {
        return this.powerSourceOutlet;
    }

    /**
     * Sets the value of the powerSourceOutlet property.
     * 
     * @param value allowed object is {@link Integer }
     */
    public void setPowerSourceOutlet(Integer value) {
        this.powerSourceOutlet = value;
    }

    /**
     * Gets the value of the powerSourceBank property.
     * 
     * @return possible object is {@link String }
     */
    public String getPowerSourceBank() {
        return this.powerSourceBank;
    }

    /**
     * Sets the value of the powerSourceBank property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setPowerSourceBank(String value) {
        this.powerSourceBank = value;
    }

    /**
     * Gets the value of the powerSourceAddress property.
     * 
     * @return possible object is {@link String }
     */
    public String getPowerSourceAddress() {
        return this.powerSourceAddress;
    }

    /**
     * Sets the value of the powerSourceAddress property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setPowerSourceAddress(String value) {
        this.powerSourceAddress = value;
    }

    /**
     * Gets the value of the powerSourceStatus property.
     * 
     * @return possible object is {@link Status }
     */
    public Status getPowerSourceStatus() {
        return this.powerSourceStatus;
    }

    /**
     * Sets the value of the powerSourceStatus property.
     * 
     * @param value allowed object is {@link Status }
     */
    public void setPowerSourceStatus(Status value) {
        this.powerSourceStatus = value;
    }
}
