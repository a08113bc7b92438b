package com.alroza.ppbe.center.core.xml.management.update;

import com.alroza.ppbe.center.core.status.ManagementView;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ManagementUpdate complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ManagementUpdate">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="view" type="{}ManagementView"/>
 *         &lt;element name="upt" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="nodeId" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ManagementUpdate", propOrder = {"view", "upt", "nodeId" })
@XmlRootElement(name = "managementUpdate")
public class ManagementUpdate {

    @XmlElement(required = true)
    protected ManagementView view;
    protected long upt;
    protected Integer nodeId;

    /**
     * Gets the value of the view property.
     * 
     * @return possible object is {@link ManagementView }
     * 
     */
    public ManagementView getView() {
        return view;
    }

    /**
     * Sets the value of the view property.
     * 
     * @param value
     *            allowed object is {@link ManagementView }
     * 
     */
    public void setView(ManagementView value) {
        this.view = value;
    }

    /**
     * Gets the value of the upt property.
     * 
     */
    public long getUpt() {
        return upt;
    }

    /**
     * Sets the value of the upt property.
     * 
     */
    public void setUpt(long value) {
        this.upt = value;
    }

    /**
     * Gets the value of the nodeId property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getNodeId() {
        return nodeId;
    }

    /**
     * Sets the value of the nodeId property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setNodeId(Integer value) {
        this.nodeId = value;
    }
}
