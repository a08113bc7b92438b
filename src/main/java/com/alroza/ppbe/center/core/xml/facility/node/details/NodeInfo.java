package com.alroza.ppbe.center.core.xml.facility.node.details;

import com.alroza.ppbe.center.core.xml.facility.structure.UpsArch;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NodeInfo complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeInfo", propOrder = {
        "modelName",
        "firmware",
        "mac",
        "serialNumber",
        "upsType",
        "pduType",
        "va",
        "ratingVolt",
        "ratingPower",
        "ratingCurrent",
        "ratingFreq",
        "replacedDate",
        "extrBatteryNumber",
        "outletNumber",
        "lcdFirmware",
        "usbFirmware"
})
@XmlRootElement(name = "nodeInfo")
public class NodeInfo {
    @XmlElement(required = true)
    protected String modelName;
    @XmlElement(required = true)
    protected String firmware;
    @XmlElement(required = true)
    protected String mac;
    protected String serialNumber;
    protected UpsArch upsType;
    protected PduArch pduType;
    protected Integer va;
    protected String ratingVolt;
    protected Integer ratingPower;
    protected String ratingCurrent;
    protected String ratingFreq;
    protected String replacedDate;
    protected Integer extrBatteryNumber;
    protected Integer outletNumber;
    protected String usbFirmware;
    protected String lcdFirmware;

    /**
     * Gets the value of the modelName property.
     *
     * @return possible object is {@link String }
     */
    public String getModelName() {
        return this.modelName;
    }

    /**
     * Sets the value of the modelName property.
     *
     * @param value allowed object is {@link String }
     */
    public void setModelName(String value) {
        if (value == null) {
            value = "";
        }
        this.modelName = value;
    }

    /**
     * Gets the value of the firmware property.
     *
     * @return possible object is {@link String }
     */
    public String getFirmware() {
        return this.firmware;
    }

    /**
     * Sets the value of the firmware property.
     *
     * @param value allowed object is {@link String }
     */
    public void setFirmware(String value) {
        if (value == null) {
            value = "";
        }
        this.firmware = value;
    }

    /**
     * Gets the value of the mac property.
     *
     * @return possible object is {@link String }
     */
    public String getMac() {
        return this.mac;
    }

    /**
     * Sets the value of the mac property.
     *
     * @param value allowed object is {@link String }
     */
    public void setMac(String value) {
        if (value == null) {
            value = "";
        }
        this.mac = value;
    }

    /**
     * Gets the value of the serialNumber property.
     *
     * @return possible object is {@link String }
     */
    public String getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Sets the value of the serialNumber property.
     *
     * @param value allowed object is {@link String }
     */
    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    /**
     * Gets the value of the upsType property.
     *
     * @return possible object is {@link UpsArch }
     */
    public UpsArch getUpsType() {
        return this.upsType;
    }

    /**
     * Sets the value of the upsType property.
     *
     * @param value allowed object is {@link UpsArch }
     */
    public void setUpsType(UpsArch value) {
        this.upsType = value;
    }

    /**
     * Gets the value of the pduType property.
     *
     * @return possible object is {@link PduArch }
     */
    public PduArch getPduType() {
        return this.pduType;
    }

    /**
     * Sets the value of the pduType property.
     *
     * @param value allowed object is {@link PduArch }
     */
    public void setPduType(PduArch value) {
        this.pduType = value;
    }

    /**
     * Gets the value of the va property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getVa() {
        return this.va;
    }

    /**
     * Sets the value of the va property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setVa(Integer value) {
        this.va = value;
    }

    /**
     * Gets the value of the ratingVolt property.
     *
     * @return possible object is {@link String }
     */
    public String getRatingVolt() {
        return this.ratingVolt;
    }

    /**
     * Sets the value of the ratingVolt property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRatingVolt(String value) {
        this.ratingVolt = value;
    }

    /**
     * Gets the value of the ratingPower property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getRatingPower() {
        return this.ratingPower;
    }

    /**
     * Sets the value of the ratingPower property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setRatingPower(Integer value) {
        this.ratingPower = value;
    }

    /**
     * Gets the value of the ratingCurrent property.
     *
     * @return possible object is {@link String }
     */
    public String getRatingCurrent() {
        return this.ratingCurrent;
    }

    /**
     * Sets the value of the ratingCurrent property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRatingCurrent(String value) {
        this.ratingCurrent = value;
    }

    /**
     * Gets the value of the ratingFreq property.
     *
     * @return possible object is {@link String }
     */
    public String getRatingFreq() {
        return this.ratingFreq;
    }

    /**
     * Sets the value of the ratingFreq property.
     *
     * @param value allowed object is {@link String }
     */
    public void setRatingFreq(String value) {
        this.ratingFreq = value;
    }

    /**
     * Gets the value of the replacedDate property.
     *
     * @return possible object is {@link String }
     */
    public String getReplacedDate() {
        return this.replacedDate;
    }

    /**
     * Sets the value of the replacedDate property.
     *
     * @param value allowed object is {@link String }
     */
    public void setReplacedDate(String value) {
        if (value == null) {
            value = "";
        }
        this.replacedDate = value;
    }

    /**
     * Gets the value of the extrBatteryNumber property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getExtrBatteryNumber() {
        return this.extrBatteryNumber;
    }

    /**
     * Sets the value of the extrBatteryNumber property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setExtrBatteryNumber(Integer value) {
        this.extrBatteryNumber = value;
    }

    /**
     * Gets the value of the outletNumber property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getOutletNumber() {
        return this.outletNumber;
    }

    /**
     * Sets the value of the outletNumber property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setOutletNumber(Integer value) {
        this.outletNumber = value;
    }

    public String getLcdFirmware() {
        return lcdFirmware;
    }

    public void setLcdFirmware(String value) {
        this.lcdFirmware = value;
    }

    public String getUsbFirmware() {
        return usbFirmware;
    }

    public void setUsbFirmware(String value) {
        this.usbFirmware = value;
    }
}
