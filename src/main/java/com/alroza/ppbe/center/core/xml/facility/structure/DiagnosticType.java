/*
 * Binds the XML DiagnosticType enumeration, DEEP or QUICK, using each constant's name as its XML
 * text.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DiagnosticType")
@XmlEnum
public enum DiagnosticType {
    DEEP,
    QUICK;

    public String value() {
        return name();
    }

    /**
     * Input QUICK returns QUICK, while any other spelling or case throws IllegalArgumentException.
     */
    public static DiagnosticType fromValue(String v) {
        return valueOf(v);
    }
}
