/*
 * Root result element, bound by JAXB through its fields, carrying a single sensorState child.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 专门给结果用的对象。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceId", propOrder = {
                "sensorState"
})
@XmlRootElement(name = "result")
public class Result {

    // Starts as an empty string rather than null, so a Result marshalled without calling the
    // setter still writes a sensorState element; setSensorState(null) removes that default.
    protected String sensorState = "";

    /**
     * 获取属性sensorState的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSensorState() {
        return sensorState;
    }

    /**
     * 设置属性sensorState的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSensorState(String value) {
        this.sensorState = value;
    }

}
