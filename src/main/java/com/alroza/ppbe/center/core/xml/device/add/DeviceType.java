/*
 * JAXB enum of device kinds used by Device.type. Unknown text throws IllegalArgumentException and
 * null throws NullPointerException through valueOf.
 */
package com.alroza.ppbe.center.core.xml.device.add;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DeviceType")
@XmlEnum
public enum DeviceType {

    AGENT,
    PDU,
    RMC,
    ATS;

    public String value() {
        return name();
    }

    public static DeviceType fromValue(String v) {
        return valueOf(v);
    }

}
