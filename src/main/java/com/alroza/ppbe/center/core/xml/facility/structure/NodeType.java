/*
 * JAXB-bound enum of facility tree node kinds, written and read by constant name through value()
 * and fromValue(), which rejects unknown names.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "NodeType")
@XmlEnum
public enum NodeType {
    GROUP,
    DEVICE,
    LOAD,
    VCENTER,
    ESXIHOST,
    CLUSTER,
    VAPP,
    STORAGE,
    VIRTUALMACHINE;


    public String value() {
        return name();
    }

    public static NodeType fromValue(String v) {
        return valueOf(v);
    }

}
