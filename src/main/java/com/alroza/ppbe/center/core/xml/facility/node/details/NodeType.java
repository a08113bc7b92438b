package com.alroza.ppbe.center.core.xml.facility.node.details;

import com.alroza.ppbe.center.core.xml.facility.structure.DeviceType;
import com.alroza.ppbe.center.core.xml.facility.structure.LoadType;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NodeType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="NodeType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="UPS"/&gt;
 *     &lt;enumeration value="PDU"/&gt;
 *     &lt;enumeration value="AGENT"/&gt;
 *     &lt;enumeration value="CLIENT"/&gt;
 *     &lt;enumeration value="EQUIPMENT"/&gt;
 *     &lt;enumeration value="EMPTY"/&gt;
 *     &lt;enumeration value="ATS"/&gt;
 *   &lt;enumeration value="VCENTER"/&gt;
 *   &lt;enumeration value="ESXIHOST"/&gt;
 *   &lt;enumeration value="STORAGE"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "NodeType")
@XmlEnum
public enum NodeType {
    UPS,
    PDU,
    AGENT,
    CLIENT,
    EQUIPMENT,
    EMPTY,
    ATS,
    VCENTER,
    ESXIHOST,
    STORAGE;

    public String value() {
        return name();
    }

    public static NodeType fromValue(String v) {
        return valueOf(v);
    }

    public static NodeType fromValue(LoadType v) {
        return valueOf(v.name());
    }

    public static NodeType fromValue(DeviceType v) {
        switch (v) {
            case AGENT:
            case RMC:
                return UPS;
            case PDU:
                return PDU;
            case ATS:
                return ATS;
        }
        return null;
    }
}
