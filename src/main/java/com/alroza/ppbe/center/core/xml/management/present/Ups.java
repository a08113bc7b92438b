package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Ups complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Ups">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="state" type="{}UpsState"/>
 *         &lt;element name="inputVolt" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="inputVoltP2" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="inputVoltP3" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="outputVolt" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="outputVoltP2" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="outputVoltP3" type="{http://www.w3.org/2001/XMLSchema}float" minOccurs="0"/>
 *         &lt;element name="modularUPS" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Ups", propOrder = {"state", "inputVolt", "inputVoltP2", "inputVoltP3", "outputVolt", "outputVoltP2",
        "outputVoltP3", "modularUPS" })
public class Ups {

    @XmlElement(required = true)
    protected UpsState state;
    protected Float inputVolt = null;
    protected Float inputVoltP2 = null;
    protected Float inputVoltP3 = null;
    protected Float outputVolt = null;
    protected Float outputVoltP2 = null;
    protected Float outputVoltP3 = null;
    protected boolean modularUPS;

    /**
     * Gets the value of the state property.
     * 
     * @return possible object is {@link UpsState }
     * 
     */
    public UpsState getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value
     *            allowed object is {@link UpsState }
     * 
     */
    public void setState(UpsState value) {
        this.state = value;
    }

    /**
     * Gets the value of the inputVolt property.
     * 
     * @return possible object is {@link Float }
     * 
     */
    public Float getInputVolt() {
        return inputVolt;
    }

    /**
     * Sets the value of the inputVolt property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setInputVolt(Float value) {
        this.inputVolt = value;
    }

    /**
     * Gets the value of the inputVoltP2 property.
     * 
     * @return possible object is {@link Float }
     * 
     */
    public Float getInputVoltP2() {
        return inputVoltP2;
    }

    /**
     * Sets the value of the inputVoltP2 property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setInputVoltP2(Float value) {
        this.inputVoltP2 = value;
    }

    /**
     * Gets the value of the inputVoltP3 property.
     * 
     * @return possible object is {@link Float }
     * 
     */
    public Float getInputVoltP3() {
        return inputVoltP3;
    }

    /**
     * Sets the value of the inputVoltP3 property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setInputVoltP3(Float value) {
        this.inputVoltP3 = value;
    }

    /**
     * Gets the value of the outputVolt property.
     * 
     * @return possible object is {@link Float }
     * 
     */
    public Float getOutputVolt() {
        return outputVolt;
    }

    /**
     * Sets the value of the outputVolt property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setOutputVolt(Float value) {
        this.outputVolt = value;
    }

    /**
     * Gets the value of the outputVoltP2 property.
     * 
     * @return possible object is {@link Float }
     * 
     */
    public Float getOutputVoltP2() {
        return outputVoltP2;
    }

    /**
     * Sets the value of the outputVoltP2 property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setOutputVoltP2(Float value) {
        this.outputVoltP2 = value;
    }

    /**
     * Gets the value of the outputVoltP3 property.
     * 
     * @return possible object is {@link Float }
     * 
     */
    public Float getOutputVoltP3() {
        return outputVoltP3;
    }

    /**
     * Sets the value of the outputVoltP3 property.
     * 
     * @param value
     *            allowed object is {@link Float }
     * 
     */
    public void setOutputVoltP3(Float value) {
        this.outputVoltP3 = value;
    }

    /**
     * Gets the value of the modularUPS property.
     * 
     */
    public boolean isModularUPS() {
        return modularUPS;
    }

    /**
     * Sets the value of the modularUPS property.
     * 
     */
    public void setModularUPS(boolean value) {
        this.modularUPS = value;
    }
}
