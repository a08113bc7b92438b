/*
 * Carries a message text plus two display flags, bound through the fields to msg, hidePanel and
 * hideOtherTabs elements in that order.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WaringMsg", propOrder = {
                "msg",
                "hidePanel",
                "hideOtherTabs"
})
public class WaringMsg {

    // JAXB fills this field directly, bypassing setMsg, so an unmarshalled msg can still be null;
    // it is also null until setMsg is called.
    @XmlElement(required = true)
    protected String msg;
    // Both flags default to false, so they are written as false unless set.
    protected boolean hidePanel = false;
    protected boolean hideOtherTabs = false;

    /**
     * 获取属性msg的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 设置属性msg的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMsg(String value) {
        // Null is stored as an empty string, so after any setMsg call getMsg returns "" instead of
        // null.
        if (null == value) {
            value = "";
        }
        this.msg = value;
    }

    /**
     * 获取属性hidePanel的值。
     * 
     */
    public boolean isHidePanel() {
        return hidePanel;
    }

    /**
     * 设置属性hidePanel的值。
     * 
     */
    public void setHidePanel(boolean value) {
        this.hidePanel = value;
    }

    /**
     * 获取属性hideOtherTabs的值。
     * 
     */
    public boolean isHideOtherTabs() {
        return hideOtherTabs;
    }

    /**
     * 设置属性hideOtherTabs的值。
     * 
     */
    public void setHideOtherTabs(boolean value) {
        this.hideOtherTabs = value;
    }
}
