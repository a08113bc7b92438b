/*
 * Enumerates three XML-bound power states; value() and fromValue() use each constant's exact name
 * as its string form.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VmState.
 *
 *
 *
 */
@XmlType(name = "VmState")
@XmlEnum
public enum VmState {

    ON,
    OFF,
    SUSPEND;

    public String value() {
        return name();
    }

    /**
     * Throws on any name not listed above.
     */
    public static VmState fromValue(String v) {
        return valueOf(v);
    }

}
