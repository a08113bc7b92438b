/*
 * Enumerates three XML-bound node kinds, mapped to and from strings by constant name only.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "VmNodeType")
@XmlEnum
public enum VmNodeType {

    VIRTUAL_CENTER,
    ESXI_HOST,
    STORAGE;

    public String value() {
        return name();
    }

    /**
     * Like valueOf, throws on a null string or one that matches no constant.
     */
    public static VmNodeType fromValue(String v) {
        return valueOf(v);
    }

}
