/*
 * Binds the XML DeviceType enumeration to four constants, whose XML text equals each constant's
 * name.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DeviceType")
@XmlEnum
public enum DeviceType {
    RMC,
    AGENT,
    PDU,
    ATS;

    public String value() {
        return name();
    }

    /**
     * Lowercase input such as agent is rejected by valueOf with IllegalArgumentException.
     */
    public static DeviceType fromValue(String v) {
        return valueOf(v);
    }
}
