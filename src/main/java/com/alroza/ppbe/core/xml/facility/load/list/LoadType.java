package com.alroza.ppbe.core.xml.facility.load.list;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Type of a load in the load list of an agent.
 */
@XmlType(name = "LoadType")
@XmlEnum
public enum LoadType {
    AGENT,
    CLIENT,
    EQUIP,
    PDU,
    ATS,
    VCENTER,
    ESXIHOST,
    STORAGE;

    public String value() {
        return name();
    }

    public static LoadType fromValue(String v) {
        return valueOf(v);
    }
}
