/*
 * JAXB enum of three progress states. fromValue accepts only exact, case-sensitive constant names.
 */
package com.alroza.ppbe.center.core.xml.device.add;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "State")
@XmlEnum
public enum State {

    NONE,
    PROCESS,
    FINISH;

    public String value() {
        return name();
    }

    public static State fromValue(String v) {
        return valueOf(v);
    }

}
