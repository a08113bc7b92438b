package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 类型统计。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TypeStatistics", propOrder = {
                "ups",
                "pdu",
                "agent",
                "client",
                "equip"
})
public class TypeStatistics {

    protected Integer ups;
    protected Integer pdu;
    protected Integer agent;
    protected Integer client;
    protected Integer equip;

    /**
     * 获取属性ups的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getUps() {
        return ups;
    }

    /**
     * 设置属性ups的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setUps(Integer value) {
        this.ups = value;
    }

    /**
     * 获取属性pdu的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPdu() {
        return pdu;
    }

    /**
     * 设置属性pdu的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPdu(Integer value) {
        this.pdu = value;
    }

    /**
     * 获取属性agent的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAgent() {
        return agent;
    }

    /**
     * 设置属性agent的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAgent(Integer value) {
        this.agent = value;
    }

    /**
     * 获取属性client的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getClient() {
        return client;
    }

    /**
     * 设置属性client的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setClient(Integer value) {
        this.client = value;
    }

    /**
     * 获取属性equip的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getEquip() {
        return equip;
    }

    /**
     * 设置属性equip的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setEquip(Integer value) {
        this.equip = value;
    }
}
