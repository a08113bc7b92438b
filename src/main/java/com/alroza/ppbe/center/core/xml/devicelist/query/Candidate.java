/*
 * JAXB bean for one candidate entry, a node id and a required name, written in that order and
 * collected by Candidates.
 */
package com.alroza.ppbe.center.core.xml.devicelist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Candidate", propOrder = {
        "nodeId",
        "name"
})
public class Candidate {

    // Primitive int, so a missing nodeId element unmarshals as 0 and looks the same as node 0.
    protected int nodeId;
    @XmlElement(required = true)
    protected String name;

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int value) {
        this.nodeId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
