package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NodeEnergy complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NodeEnergy"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="highThreshold" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="lowThreshold" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="peakLoadSupport" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element name="peakLoad" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="peakLoadStartTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="peakLoadIssueTime" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeEnergy", propOrder = {
        "highThreshold",
        "lowThreshold",
        "peakLoadSupport",
        "peakLoad",
        "peakLoadStartTime",
        "peakLoadIssueTime"
})
@XmlRootElement(name = "nodeEnergy")
public class NodeEnergy {
    protected String highThreshold;
    protected String lowThreshold;
    protected boolean peakLoadSupport;
    protected String peakLoad;
    protected String peakLoadStartTime;
    protected String peakLoadIssueTime;

    /**
     * Gets the value of the highThreshold property.
     * 
     * @return possible object is {@link String }
     */
    public String getHighThreshold() {
        return this.highThreshold;
    }

    /**
     * Sets the value of the highThreshold property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setHighThreshold(String value) {
        this.highThreshold = value;
    }

    /**
     * Gets the value of the lowThreshold property.
     * 
     * @return possible object is {@link String }
     */
    public String getLowThreshold() {
        return this.lowThreshold;
    }

    /**
     * Sets the value of the lowThreshold property.
     * 
     * @param value allowed object is {@link String }
     */
    public void setLowThreshold(String value) {
        this.lowThreshold = value;
    }

    public boolean isPeakLoadSupport() {
        return this.peakLoadSupport;
    }

    public void setPeakLoadSupport(boolean peakLoadSupport) {
        this.peakLoadSupport = peakLoadSupport;
    }

    public String getPeakLoad() {
        return this.peakLoad;
    }

    public void setPeakLoad(String peakLoad) {
        this.peakLoad = peakLoad;
    }

    public String getPeakLoadStartTime() {
        return this.peakLoadStartTime;
    }

    public void setPeakLoadStartTime(String peakLoadStartTime) {
        this.peakLoadStartTime = peakLoadStartTime;
    }

    public String getPeakLoadIssueTime() {
        return this.peakLoadIssueTime;
    }

    public void setPeakLoadIssueTime(String peakLoadIssueTime) {
        this.peakLoadIssueTime = peakLoadIssueTime;
    }
}
