package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PduArch.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="PduArch"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="SWITCHED"/&gt;
 *     &lt;enumeration value="MONITORED"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "PduArch")
@XmlEnum
public enum PduArch {
    SWITCHED,
    MONITORED;

    public String value() {
        return name();
    }

    public static PduArch fromValue(String v) {
        return valueOf(v);
    }

    public static PduArch fromValue(com.alroza.ppbe.center.core.xml.facility.structure.PduArch pduArch){
        switch (pduArch) {
            case SWITCH:
                return SWITCHED;
            case MONITOR:
                return MONITORED;
            default:
                return null;
        }
    }
}
