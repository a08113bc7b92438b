/*
 * Period scales from DAY to DECADE, bound to XML by constant name; value returns name() and
 * fromValue throws for any text valueOf rejects.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details.energy;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "PeriodScale")
@XmlEnum
public enum PeriodScale {

    DAY,
    MONTH,
    YEAR,
    DECADE;

    public String value() {
        return name();
    }

    public static PeriodScale fromValue(String v) {
        return valueOf(v);
    }

}
