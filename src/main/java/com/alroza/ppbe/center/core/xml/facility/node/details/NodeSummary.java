package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NodeSummary complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NodeSummary", propOrder = {
        "groupSummary",
        "deviceSummary",
        "loadSummary",
        "connectorSummary"
})
@XmlRootElement(name = "nodeSummary")
public class NodeSummary {
    protected GroupSummary groupSummary;
    protected DeviceSummary deviceSummary;
    protected LoadSummary loadSummary;
    protected ConnectorSummary connectorSummary;

    /**
     * Gets the value of the groupSummary property.
     * 
     * @return possible object is {@link GroupSummary }
     */
    public GroupSummary getGroupSummary() {
        return this.groupSummary;
    }

    /**
     * Sets the value of the groupSummary property.
     * 
     * @param value allowed object is {@link GroupSummary }
     */
    public void setGroupSummary(GroupSummary value) {
        this.groupSummary = value;
    }

    /**
     * Gets the value of the deviceSummary property.
     * 
     * @return possible object is {@link DeviceSummary }
     */
    public DeviceSummary getDeviceSummary() {
        return this.deviceSummary;
    }

    /**
     * Sets the value of the deviceSummary property.
     * 
     * @param value allowed object is {@link DeviceSummary }
     */
    public void setDeviceSummary(DeviceSummary value) {
        this.deviceSummary = value;
    }

    /**
     * Gets the value of the loadSummary property.
     * 
     * @return possible object is {@link LoadSummary }
     */
    public LoadSummary getLoadSummary() {
        return this.loadSummary;
    }

    /**
     * Sets the value of the loadSummary property.
     * 
     * @param value allowed object is {@link LoadSummary }
     */
    public void setLoadSummary(LoadSummary value) {
        this.loadSummary = value;
    }

    /**
     * Gets the value of the connectorSummary property.
     * 
     * @return possible object is {@link ConnectorSummary }
     */
    public ConnectorSummary getConnectorSummary() {
        return this.connectorSummary;
    }

    /**
     * Sets the value of the connectorSummary property.
     * 
     * @param value allowed object is {@link ConnectorSummary }
     */
    public void setConnectorSummary(ConnectorSummary value) {
        this.connectorSummary = value;
    }
}
