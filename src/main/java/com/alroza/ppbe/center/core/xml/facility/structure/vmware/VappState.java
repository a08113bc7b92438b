/*
 * Enumerates four XML-bound states; value() and fromValue() convert each constant to and from its
 * exact upper-case name.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VappState.
 *
 *
 *
 */
@XmlType(name = "VappState")
@XmlEnum
public enum VappState {

    STARTED,
    STARTING,
    STOPPED,
    STOPPING;

    public String value() {
        return name();
    }

    /**
     * Matching is case-sensitive, and a name that matches no constant throws
     * IllegalArgumentException.
     */
    public static VappState fromValue(String v) {
        return valueOf(v);
    }

}
