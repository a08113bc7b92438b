/*
 * XML enumeration whose XML form is each constant's own name.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "Status")
@XmlEnum
public enum Status {
    NORMAL,
    SEVERE,
    WARNING,
    UNTOUCHED;

    public String value() {
        return name();
    }

    /**
     * Any string other than the four exact names, case included, makes valueOf throw
     * IllegalArgumentException.
     */
    public static Status fromValue(String v) {
        return valueOf(v);
    }
}
