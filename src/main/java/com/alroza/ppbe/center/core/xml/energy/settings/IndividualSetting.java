/*
 * JAXB root element energySetting with per-node energy thresholds: high and low thresholds and a
 * type as text, plus an int node id, written in propOrder sequence.
 */
package com.alroza.ppbe.center.core.xml.energy.settings;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The schema type is named DeviceId while the root element is energySetting; JAXB uses these
 * names, not the class name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeviceId", propOrder = {
        "highThreshold",
        "lowThreshold",
        "type",
        "nodeId"
})
@XmlRootElement(name = "energySetting")
public class IndividualSetting {

    // Thresholds are stored as raw strings, so no numeric parsing or range check happens here.
    protected String highThreshold;
    protected String lowThreshold;
    protected String type;
    // Primitive int, so an absent nodeId reads as 0.
    protected int nodeId;

    public String getHighThreshold() {
        return highThreshold;
    }

    public void setHighThreshold(String value) {
        this.highThreshold = value;
    }

    public String getLowThreshold() {
        return lowThreshold;
    }

    public void setLowThreshold(String value) {
        this.lowThreshold = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int value) {
        this.nodeId = value;
    }

}
