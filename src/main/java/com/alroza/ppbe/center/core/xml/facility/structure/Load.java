package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This class expresses a facility load.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Load", propOrder = {
    "id",
    "uid",
    "refId",
    "outletId",
    "bankId",
    "untouched",
    "agentConnected",
    "type",
    "address",
    "name",
    "location",
    "contact",
    "deviceId",
    "available",
    "powerSupplyId",
    "redundantPolicy"
})
public class Load {
	@XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue id = new FacilityIntValue();  // id of the load

	@XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue uid = new FacilityStringValue();  // uid of the load

	@XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
	protected FacilityIntValue refId = new FacilityIntValue();

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue outletId = new FacilityIntValue(); // outlet id

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue bankId = new FacilityIntValue(); // outlet bank id

 	@XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue untouched = new FacilityBoolValue(); //  untouched by facility
 	
 	@XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
 	protected FacilityBoolValue agentConnected = new FacilityBoolValue();

    @XmlElement(required = true)
    protected LoadType type; // type of the load

    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue address = new FacilityStringValue(); // address of the load

	@XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    @XmlElement(required = true)
    protected FacilityStringValue name = new FacilityStringValue();             // name of the load

    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue location = new FacilityStringValue();         // location of the load

    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue contact = new FacilityStringValue();          // contact information for the load

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue deviceId  = new FacilityIntValue();             // id of the device

    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue available = new FacilityBoolValue();            // availability of the load

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue powerSupplyId  = new FacilityIntValue();        // id of the power supply

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue redundantPolicy  = new FacilityIntValue();      // redundant policy id

    public Load() {
    	// start with invalid configuration
        type = LoadType.EMPTY;       // not available until define it
        available.setValue(false);
        untouched.setValue(true);
        refId.setValue(-1);
        deviceId.setValue(-1);
    }

    /**
     * Gets the value of the id property.
     */
    public int getId() {
        return id.value();
    }

    /**
     * Sets the value of the id property.
     */
    public void setId(int value) {
        this.id.setValue(value);
    }

    /**
     * Gets the value of the uid property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getUid() {
        return uid.value();
    }

    /**
     * Sets the value of the uid property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setUid(String value) {
        this.uid.setValue(value);
    }

    public Integer getRefId() {
        return refId.value();
    }

    public void setRefId(Integer value) {
    	this.refId.setValue(value);
    }

    /**
     * Gets the value of the outletId property.
     */
    public int getOutletId() {
        return outletId.value();
    }

    /**
     * Sets the value of the outletId property.
     */
    public void setOutletId(int value) {
        this.outletId.setValue(value);
    }

    /**
     * Gets the value of the bankId property.
     */
    public int getBankId() {
        return bankId.value();
    }

    /**
     * Sets the value of the bankId property.
     */
    public void setBankId(int value) {
        this.bankId.setValue(value);
    }

    /**
     * Gets the value of the untouched property.
     */
    public boolean isUntouched() {
        return untouched.value();
    }

    /**
     * Sets the value of the untouched property.
     */
    public void setUntouched(boolean value) {
        this.untouched.setValue(value);
    }

    public Boolean isAgentConnected() {
    	return this.agentConnected.value();
    }

    public void setAgentConnected(Boolean value) {
    	this.agentConnected.setValue(value);
    }

    /**
     * Gets the value of the type property.
     *
     * @return
     *     possible object is
     *     {@link LoadType }
     *
     */
    public LoadType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value
     *     allowed object is
     *     {@link LoadType }
     *
     */
    public void setType(LoadType value) {
        this.type = value;
        if (value == LoadType.EMPTY) {
            available.setValue(false);
            untouched.setValue(true);
        } else if (value == LoadType.AGENT) {
            available.setValue(true);
        }
    }

    /**
     * Gets the value of the address property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAddress() {
        return address.value();
    }

    /**
     * Sets the value of the address property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAddress(String value) {
        this.address.setValue(value);
    }

    /**
     * Gets the value of the name property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name.value();
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
    	if ((name.value() == null) || !value.equals(name.value())) {
    		// assign value only changed
    		this.name.setValue(value);
    	}
    }

    /**
     * Gets the value of the location property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getLocation() {
        return location.value();
    }

    /**
     * Sets the value of the location property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setLocation(String value) {
        this.location.setValue(value);
    }

    /**
     * Gets the value of the contact property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getContact() {
        return contact.value();
    }

    /**
     * Sets the value of the contact property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setContact(String value) {
        this.contact.setValue(value);
    }

    /**
     * Gets the value of the deviceId property.
     */
    public int getDeviceId() {
        return deviceId.value();
    }

    /**
     * Sets the value of the deviceId property.
     */
    public void setDeviceId(int value) {
        this.deviceId.setValue(value);
    }

    /**
     * Gets the value of the available property.
     */
    public boolean isAvailable() {
        return available.value();
    }

    /**
     * Sets the value of the available property.
     */
    public void setAvailable(boolean value) {
        this.available.setValue(value);
    }

    /**
     * Gets the value of the powerSupplyId property.
     */
    public int getPowerSupplyId() {
        return powerSupplyId.value();
    }

    /**
     * Sets the value of the powerSupplyId property.
     */
    public void setPowerSupplyId(int value) {
        this.powerSupplyId.setValue(value);
    }

    /**
     * Gets the value of the redundantPolicy property.
     */
    public int getRedundantPolicy() {
        return redundantPolicy.value();
    }

    /**
     * Sets the value of the redundantPolicy property.
     */
    public void setRedundantPolicy(int value) {
        this.redundantPolicy.setValue(value);
    }

}
