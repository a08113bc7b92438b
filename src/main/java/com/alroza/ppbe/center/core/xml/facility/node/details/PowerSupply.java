package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for PowerSupply complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PowerSupply", propOrder = {
        "selectedPowerSuppply",
        "powerSupplyId",
        "identity",
        "type",
        "outletId",
        "bank",
        "stateOn",
        "slaveAvailable",
        "slaveIdentity",
        "slaveType",
        "slaveOutletId",
        "slaveBank",
        "slaveStateOn",
        "slaveParallelAvailable",
        "slaveParallelIdentity",
        "slaveParallelType",
        "slaveParallelOutletId",
        "slaveParallelBank",
        "slaveParallelStateOn"
})
@XmlRootElement(name = "PowerSupply")
public class PowerSupply {
    protected boolean selectedPowerSuppply;
    protected int powerSupplyId;
    protected String identity;
    protected NodeType type;
    protected int outletId;
    protected String bank;
    protected boolean stateOn;
    protected boolean slaveAvailable;
    protected String slaveIdentity;
    protected NodeType slaveType;
    protected int slaveOutletId;
    protected String slaveBank;
    protected boolean slaveStateOn;
    protected boolean slaveParallelAvailable;
    protected String slaveParallelIdentity;
    protected NodeType slaveParallelType;
    protected int slaveParallelOutletId;
    protected String slaveParallelBank;
    protected boolean slaveParallelStateOn;

    /**
     * Gets the value of the selectedPowerSuppply property.
     * 
     */
    public boolean isSelectedPowerSuppply() {
        return this.selectedPowerSuppply;
    }

    /**
     * Gets the value of the powerSupplyId property.
     * 
     */
    public int getPowerSupplyId() {
        return this.powerSupplyId;
    }

    /**
     * Gets the value of the identity property.
     * 
     * @return possible object is {@link String }
     */
    public String getIdentity() {
        return this.identity;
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
     * Gets the value of the outletId property.
     * 
     */
    public int getOutletId() {
        return this.outletId;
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
     * Gets the value of the stateOn property.
     * 
     */
    public boolean isStateOn() {
        return this.stateOn;
    }

    /**
     * Gets the value of the slaveAvailable property.
     * 
     */
    public boolean isSlaveAvailable() {
        return this.slaveAvailable;
    }

    /**
     * Gets the value of the slaveIdentity property.
     * 
     * @return possible object is {@link String }
     */
    public String getSlaveIdentity() {
        return this.slaveIdentity;
    }

    /**
     * Gets the value of the slaveType property.
     * 
     * @return possible object is {@link NodeType }
     */
    public NodeType getSlaveType() {
        return this.slaveType;
    }

    /**
     * Gets the value of the slaveOutletId property.
     * 
     */
    public int getSlaveOutletId() {
        return this.slaveOutletId;
    }

    /**
     * Gets the value of the slaveBank property.
     * 
     * @return possible object is {@link String }
     */
    public String getSlaveBank() {
        return this.slaveBank;
    }

    /**
     * Gets the value of the slaveStateOn property.
     * 
     */
    public boolean isSlaveStateOn() {
        return this.slaveStateOn;
    }

    /**
     * Gets the value of the slaveParallelAvailable property.
     * 
     */
    public boolean isSlaveParallelAvailable() {
        return this.slaveParallelAvailable;
    }

    /**
     * Gets the value of the slaveParallelIdentity property.
     * 
     * @return possible object is {@link String }
     */
    public String getSlaveParallelIdentity() {
        return this.slaveParallelIdentity;
    }

    /**
     * Gets the value of the slaveParallelType property.
     * 
     * @return possible object is {@link NodeType }
     */
    public NodeType getSlaveParallelType() {
        return this.slaveParallelType;
    }

    /**
     * Gets the value of the slaveParallelOutletId property.
     * 
     */
    public int getSlaveParallelOutletId() {
        return this.slaveParallelOutletId;
    }

    /**
     * Gets the value of the slaveParallelBank property.
     * 
     * @return possible object is {@link String }
     */
    public String getSlaveParallelBank() {
        return this.slaveParallelBank;
    }

    /**
     * Gets the value of the slaveParallelStateOn property.
     * 
     */
    public boolean isSlaveParallelStateOn() {
        return this.slaveParallelStateOn;
    }

    public void setSelectedPowerSuppply(boolean selectedPowerSuppply) {
        this.selectedPowerSuppply = selectedPowerSuppply;
    }

    public void setPowerSupplyId(int powerSupplyId) {
        this.powerSupplyId = powerSupplyId;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setType(NodeType type) {
        this.type = type;
    }

    public void setOutletId(int outletId) {
        this.outletId = outletId;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setStateOn(boolean stateOn) {
        this.stateOn = stateOn;
    }

    public void setSlaveAvailable(boolean slaveAvailable) {
        this.slaveAvailable = slaveAvailable;
    }

    public void setSlaveIdentity(String slaveIdentity) {
        this.slaveIdentity = slaveIdentity;
    }

    public void setSlaveType(NodeType slaveType) {
        this.slaveType = slaveType;
    }

    public void setSlaveOutletId(int slaveOutletId) {
        this.slaveOutletId = slaveOutletId;
    }

    public void setSlaveBank(String slaveBank) {
        this.slaveBank = slaveBank;
    }

    public void setSlaveStateOn(boolean slaveStateOn) {
        this.slaveStateOn = slaveStateOn;
    }

    public void setSlaveParallelAvailable(boolean slaveParallelAvailable) {
        this.slaveParallelAvailable = slaveParallelAvailable;
    }

    public void setSlaveParallelIdentity(String slaveParallelIdentity) {
        this.slaveParallelIdentity = slaveParallelIdentity;
    }

    public void setSlaveParallelType(NodeType slaveParallelType) {
        this.slaveParallelType = slaveParallelType;
    }

    public void setSlaveParallelOutletId(int slaveParallelOutletId) {
        this.slaveParallelOutletId = slaveParallelOutletId;
    }

    public void setSlaveParallelBank(String slaveParallelBank) {
        this.slaveParallelBank = slaveParallelBank;
    }

    public void setSlaveParallelStateOn(boolean slaveParallelStateOn) {
        this.slaveParallelStateOn = slaveParallelStateOn;
    }
}
