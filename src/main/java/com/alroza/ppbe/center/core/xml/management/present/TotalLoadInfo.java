package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for TotalLoadInfo complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="TotalLoadInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="totalLoad" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="isHighThreshold" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="isLowThreshold" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TotalLoadInfo", propOrder = {"totalLoad", "isHighThreshold", "isLowThreshold" })
public class TotalLoadInfo {

    protected long totalLoad = 0;
    protected boolean isHighThreshold = false;
    protected boolean isLowThreshold = false;

    /**
     * Gets the value of the totalLoad property.
     * 
     */
    public long getTotalLoad() {
        return totalLoad;
    }

    /**
     * Sets the value of the totalLoad property.
     * 
     */
    public void setTotalLoad(long value) {
        this.totalLoad = value;
    }

    /**
     * Gets the value of the isHighThreshold property.
     * 
     */
    public boolean getIsHighThreshold() {
        return isHighThreshold;
    }

    /**
     * Sets the value of the isHighThreshold property.
     * 
     */
    public void setIsHighThreshold(boolean value) {
        this.isHighThreshold = value;
    }

    /**
     * Gets the value of the isLowThreshold property.
     * 
     */
    public boolean getIsLowThreshold() {
        return isLowThreshold;
    }

    /**
     * Sets the value of the isLowThreshold property.
     * 
     */
    public void setIsLowThreshold(boolean value) {
        this.isLowThreshold = value;
    }

}
