/*
 * Holds a system's state, temperature and modular-UPS flag, bound through the fields to child
 * elements written in the order state, temperature, modularUPS. Because this class is named
 * System, it hides java.lang.System for code in this package, which must write java.lang.System to
 * reach the standard class.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import com.alroza.ppbe.center.core.xml.facility.structure.SystemState;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 系统。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "System", propOrder = {
                "state",
                "temperature",
                "modularUPS"
})
public class System {

    // required = true marks the element as required in the generated schema; by default JAXB does
    // not check it when marshalling or unmarshalling.
    @XmlElement(required = true)
    protected SystemState state;
    // Primitive fields default to 0.0 and false, so these two elements are always written, even
    // when never set.
    protected float temperature;
    protected boolean modularUPS;

    /**
     * 获取属性state的值。
     * 
     * @return
     *     possible object is
     *     {@link SystemState }
     *     
     */
    public SystemState getState() {
        return state;
    }

    /**
     * 设置属性state的值。
     * 
     * @param value
     *     allowed object is
     *     {@link SystemState }
     *     
     */
    public void setState(SystemState value) {
        this.state = value;
    }

    /**
     * 获取属性temperature的值。
     * 
     */
    public float getTemperature() {
        return temperature;
    }

    /**
     * 设置属性temperature的值。
     * 
     */
    public void setTemperature(float value) {
        this.temperature = value;
    }

    /**
     * 获取属性modularUPS的值。
     * 
     */
    public boolean isModularUPS() {
        return modularUPS;
    }

    /**
     * 设置属性modularUPS的值。
     * 
     */
    public void setModularUPS(boolean value) {
        this.modularUPS = value;
    }

}
