/*
 * JAXB-bound battery record holding a state and a self-test status from the structure package,
 * plus two integer readings, capacity and runtime. With field access, JAXB fills the fields
 * directly when unmarshalling. The plain getters and setters let other code read or replace each
 * value, and no value is checked or converted.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import com.alroza.ppbe.center.core.xml.facility.structure.BatteryState;
import com.alroza.ppbe.center.core.xml.facility.structure.BatteryTestRunning;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child element order as state, batteryTest, capacity, runtime; each entry
 * must match a field name, or building the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Battery", propOrder = {"state", "batteryTest", "capacity", "runtime" })
public class Battery {
	//电池状态
    @XmlElement(required = true)
    protected BatteryState state;
    //电池自检状态
    @XmlElement(required = true)
    protected BatteryTestRunning batteryTest;
    //电池容量
    protected int capacity;
    //电池剩余运行时间
    protected int runtime;

    /**
     * 获取state属性的值。
     * 
     * @return
     *     possible object is
     *     {@link BatteryState }
     *     
     */
    public BatteryState getState() {
        return state;
    }

    /**
     * 设置state属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link BatteryState }
     *     
     */
    public void setState(BatteryState value) {
        this.state = value;
    }

    /**
     * 获取batteryTest属性的值。
     * 
     * @return
     *     possible object is
     *     {@link BatteryTestRunning }
     *     
     */
    public BatteryTestRunning getBatteryTest() {
        return batteryTest;
    }

    /**
     * 设置batteryTest属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link BatteryTestRunning }
     *     
     */
    public void setBatteryTest(BatteryTestRunning value) {
        this.batteryTest = value;
    }

    /**
     * 获取capacity属性的值。
     * 
     */
    public int getCapacity() {
        // Like runtime, capacity is a primitive int, so a missing element leaves it at 0 and it is
        // always written on marshalling.
        return capacity;
    }

    /**
     * 设置capacity属性的值。
     * 
     */
    public void setCapacity(int value) {
        this.capacity = value;
    }

    /**
     * 获取runtime属性的值。
     * 
     */
    public int getRuntime() {
        return runtime;
    }

    /**
     * 设置runtime属性的值。
     * 
     */
    public void setRuntime(int value) {
        this.runtime = value;
    }

}
