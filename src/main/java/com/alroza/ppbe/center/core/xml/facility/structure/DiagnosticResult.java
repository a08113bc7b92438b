/*
 * Binds the XML DiagnosticResult enumeration to four constants, and value and fromValue convert by
 * exact constant name.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DiagnosticResult")
@XmlEnum
public enum DiagnosticResult {
    PASS,
    FAIL,
    ABORT,
    NEVER;

    public String value() {
        return name();
    }

    /**
     * Null input throws NullPointerException rather than returning null, and unknown text throws
     * IllegalArgumentException.
     */
    public static DiagnosticResult fromValue(String v) {
        return valueOf(v);
    }
}
