package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 状态统计。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StatusStatistics", propOrder = {
            "normal",
            "severe",
            "warning",
            "untouched"
})
public class StatusStatistics {

    protected Integer normal;
    protected Integer severe;
    protected Integer warning;
    protected Integer untouched;

    /**
     * 获取属性normal的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNormal() {
        return normal;
    }

    /**
     * 设置属性normal的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNormal(Integer value) {
        this.normal = value;
    }

    /**
     * 获取属性severe的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSevere() {
        return severe;
    }

    /**
     * 设置属性severe的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSevere(Integer value) {
        this.severe = value;
    }

    /**
     * 获取属性warning的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getWarning() {
        return warning;
    }

    /**
     * 设置属性warning的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setWarning(Integer value) {
        this.warning = value;
    }

    /**
     * 获取属性untouched的值。
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getUntouched() {
        return untouched;
    }

    /**
     * 设置属性untouched的值。
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setUntouched(Integer value) {
        this.untouched = value;
    }

}
