/*
 * JAXB-bound enum of the two PDU architectures, SWITCH and MONITOR, read and written by constant
 * name.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "PduArch")
@XmlEnum
public enum PduArch {
    SWITCH,
    MONITOR;

    public String value() {
        return name();
    }

    public static PduArch fromValue(String v) {
        return valueOf(v);
    }

}
