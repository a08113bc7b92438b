package com.alroza.ppbe.center.core.xml.facility.node.details;

import com.alroza.ppbe.center.core.xml.facility.structure.InputState;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Input complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Input", propOrder = {
        "state",
        "volt",
        "voltP2",
        "voltP3",
        "freq",
        "freqP2",
        "freqP3",
        "atsVolt1",
        "atsVolt2"
})
public class Input {
    @XmlElement(required = true)
    protected InputState state;
    protected Float volt = null;
    protected Float voltP2 = null;
    protected Float voltP3 = null;
    protected Float freq = null;
    protected Float freqP2 = null;
    protected Float freqP3 = null;
    protected Float atsVolt1 = null;
    protected Float atsVolt2 = null;

    /**
     * Gets the value of the state property.
     * 
     * @return possible object is {@link InputState }
     */
    public InputState getState() {
        return this.state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value allowed object is {@link InputState }
     */
    public void setState(InputState value) {
        this.state = value;
    }

    /**
     * Gets the value of the volt property.
     * 
     * @return possible object is {@link Float }
     */
    public Float getVolt() {
        return this.volt;
    }

    /**
     * Sets the value of the volt property.
     * 
     * @param value allowed object is {@link Float }
     */
    public void setVolt(Float value) {
        this.volt = value;
    }

    /**
     * Gets the value of the voltP2 property.
     * 
     * @return possible object is {@link Float }
     */
    public Float getVoltP2() {
        return this.voltP2;
    }

    /**
     * Sets the value of the voltP2 property.
     * 
     * @param value allowed object is {@link Float }
     */
    public void setVoltP2(Float value) {
        this.voltP2 = value;
    }

    /**
     * Gets the value of the voltP3 property.
     * 
     * @return possible object is {@link Float }
     */
    public Float getVoltP3() {
        return this.voltP3;
    }

    /**
     * Sets the value of the voltP3 property.
     * 
     * @param value allowed object is {@link Float }
     */
    public void setVoltP3(Float value) {
        this.voltP3 = value;
    }

    /**
     * Gets the value of the freq property.
     * 
     * @return possible object is {@link Float }
     */
    public Float getFreq() {
        return this.freq;
    }

    /**
     * Sets the value of the freq property.
     * 
     * @param value allowed object is {@link Float }
     */
    public void setFreq(Float value) {
        this.freq = value;
    }

    /**
     * Gets the value of the freqP2 property.
     * 
     * @return possible object is {@link Float }
     */
    public Float getFreqP2() {
        return this.freqP2;
    }

    /**
     * Sets the value of the freqP2 property.
     * 
     * @param value allowed object is {@link Float }
     */
    public void setFreqP2(Float value) {
        this.freqP2 = value;
    }

    /**
     * Gets the value of the freqP3 property.
     * 
     * @return possible object is {@link Float }
     */
    public Float getFreqP3() {
        return this.freqP3;
    }

    /**
     * Sets the value of the freqP3 property.
     * 
     * @param value allowed object is {@link Float }
     */
    public void setFreqP3(Float value) {
        this.freqP3 = value;
    }

    /**
     * Gets the value of the atsVolt1 property.
     * 
     * @return possible object is {@link Float }
     */
    public Float getAtsVolt1() {
        return this.atsVolt1;
    }

    /**
     * Sets the value of the atsVolt1 property.
     * 
     * @param value allowed object is {@link Float }
     */
    public void setAtsVolt1(Float value) {
        this.atsVolt1 = value;
    }

    /**
     * Gets the value of the atsVolt2 property.
     * 
     * @return possible object is {@link Float }
     */
    public Float getAtsVolt2() {
        return this.atsVolt2;
    }

    /**
     * Sets the value of the atsVolt2 property.
     * 
     * @param value allowed object is {@link Float }
     */
    public void setAtsVolt2(Float value) {
        this.atsVolt2 = value;
    }
}
