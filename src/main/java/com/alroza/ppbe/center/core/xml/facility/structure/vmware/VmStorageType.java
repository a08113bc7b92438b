/*
 * Lists the two storage kinds, LOCAL and SHARE, that a VmStorage can carry, as a JAXB-bound enum.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "VmStorageType")
@XmlEnum
public enum VmStorageType {
    LOCAL, SHARE;

    public String value() {
        return name();
    }

    /**
     * valueOf needs the exact constant name, so "share" throws IllegalArgumentException and null
     * throws NullPointerException.
     */
    public static VmStorageType fromValue(String v) {
        return valueOf(v);
    }

}
