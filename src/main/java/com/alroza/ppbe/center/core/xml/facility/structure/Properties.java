/*
 * Holds a facility device's descriptive properties as a JAXB-mapped bean. Because of field access,
 * the JAXB runtime reads and writes the annotated fields directly and emits them in the propOrder
 * sequence, while the getters and setters serve application code. The alarm flag lives inside a
 * FacilityBoolValue wrapper that is converted through FacilityBoolXmlAdapter and can be tied to a
 * listener and id by setAwarer. Every other property is a plain field.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Properties", propOrder = {
		"alarm",
		"outletNumber",
		"modelName",
		"firmware",
		"serialNumber",
		"upsArch",
		"va",
		"ratingVolt",
		"ratingFreq",
		"ratingPower",
		"mac",
		"pduArch",
		"maxCurrent",
		"lcdFirmware",
		"usbFirmware",
		"environmentInstall",
		"environmentSupport"
})
public class Properties {
	@XmlJavaTypeAdapter(value=FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue alarm;
    // Defaults to 8. JAXB builds the object through the no-arg constructor and assigns only the
    // elements present in the XML, so a document without outletNumber leaves 8 in place.
    protected Integer outletNumber = 8;
    // modelName, firmware and mac are flagged required in the XML mapping, but their plain setters
    // still accept null.
    @XmlElement(required = true)
    protected String modelName;
    @XmlElement(required = true)
    protected String firmware;
    protected String serialNumber;
    protected UpsArch upsArch;
    protected Integer va;
    protected String ratingVolt;
    protected String ratingFreq;
    protected Integer ratingPower;
    @XmlElement(required = true)
    protected String mac;
    protected PduArch pduArch;
    protected String maxCurrent;
    protected String lcdFirmware;
    protected String usbFirmware;
    protected Boolean environmentInstall;
    protected Boolean environmentSupport;
    
    // @XmlTransient keeps this out of the XML, so an unmarshalled object holds only the fresh
    // instance its constructor made.
    @XmlTransient
    DevicePropertySupport propertSupport;

    public DevicePropertySupport getPropertSupport() {
		return propertSupport;
	}
    
    public Boolean isAlarm() {
		return alarm.value();
	}

	public Integer getOutletNumber() {
		return outletNumber;
	}
	
	public String getModelName() {
		return modelName;
	}
	
	public String getFirmware() {
		return firmware;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public UpsArch getUpsArch() {
		return upsArch;
	}

	public Integer getVa() {
		return va;
	}

	public String getRatingVolt() {
		return ratingVolt;
	}

	public String getRatingFreq() {
		return ratingFreq;
	}

	public Integer getRatingPower() {
		return ratingPower;
	}

	public String getMac() {
		return mac;
	}

	public PduArch getPduArch() {
		return pduArch;
	}

	public String getMaxCurrent() {
		return maxCurrent;
	}

	public String getLcdFirmware() {
		return lcdFirmware;
	}

	public String getUsbFirmware() {
		return usbFirmware;
	}

	public Boolean getEnvironmentInstall() {
		return environmentInstall;
	}

	public Boolean getEnvironmentSupport() {
		return environmentSupport;
	}

	// Writes into the existing wrapper instead of replacing it, so a listener and id attached by
	// setAwarer stay attached across updates.
	public void setAlarm(Boolean value) {
		alarm.setValue(value);
	}

	public void setPropertSupport(DevicePropertySupport propertSupport) {
		this.propertSupport = propertSupport;
	}
	
	public void setOutletNumber(Integer value) {
		this.outletNumber = value;
	}

	public void setModelName(String value) {
		this.modelName = value;
	}

	public void setFirmware(String value) {
		this.firmware = value;
	}

	public void setSerialNumber(String value) {
		this.serialNumber = value;
	}

	public void setUpsArch(UpsArch value) {
		this.upsArch = value;
	}

	public void setVa(Integer value) {
		this.va = value;
	}

	public void setRatingVolt(String value) {
		this.ratingVolt = value;
	}

	public void setRatingFreq(String value) {
		this.ratingFreq = value;
	}

	public void setRatingPower(Integer value) {
		this.ratingPower = value;
	}

	public void setMac(String value) {
		this.mac = value;
	}

	public void setPduArch(PduArch value) {
		this.pduArch = value;
	}

	public void setMaxCurrent(String value) {
		this.maxCurrent = value;
	}

	public void setLcdFirmware(String value) {
		this.lcdFirmware = value;
	}

	public void setUsbFirmware(String value) {
		this.usbFirmware = value;
	}

	public void setEnvironmentInstall(Boolean value) {
		this.environmentInstall = value;
	}

	public void setEnvironmentSupport(Boolean value) {
		this.environmentSupport = value;
	}

	public Properties() {
		alarm = new FacilityBoolValue();
		// Starting both environment flags at false makes their Boolean getters return false rather
		// than null when nothing sets them.
		environmentInstall = false;
		environmentSupport = false;
		propertSupport = new DevicePropertySupport();
	}
    
    // Only the alarm wrapper receives the listener and id, because the other properties are plain
    // fields. This relies on the alarm wrapper made in the constructor.
    public void setAwarer(StatusListener awarer, FacilityIntValue id) {
    	alarm.setAwarer(awarer);
    	alarm.id = id;
    }
}
