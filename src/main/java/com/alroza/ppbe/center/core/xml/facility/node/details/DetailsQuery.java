package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DetailsQuery", propOrder = {"nodeId", "nodeType", "tab" })
@XmlRootElement(name = "detailsQuery")
public class DetailsQuery {
	
    protected int nodeId;
    @XmlElement(required = true)
    protected QueryType nodeType;
    @XmlElement(required = true)
    protected TabName tab;

    /**
     * 获取nodeId属性的值。
     * 
     */
    public int getNodeId() {
        return nodeId;
    }

    /**
     * 设置nodeId属性的值。
     * 
     */
    public void setNodeId(int value) {
        this.nodeId = value;
    }

    /**
     * 获取nodeType属性的值。
     * 
     * @return
     *     possible object is
     *     {@link QueryType }
     *     
     */
    public QueryType getNodeType() {
        return nodeType;
    }

    /**
     * 设置nodeType属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link QueryType }
     *     
     */
    public void setNodeType(QueryType value) {
        this.nodeType = value;
    }

    /**
     * 获取tab属性的值。
     * 
     * @return
     *     possible object is
     *     {@link TabName }
     *     
     */
    public TabName getTab() {
        return tab;
    }

    /**
     * 设置tab属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link TabName }
     *     
     */
    public void setTab(TabName value) {
        this.tab = value;
    }

}
