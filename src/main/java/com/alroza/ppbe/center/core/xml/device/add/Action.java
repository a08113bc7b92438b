/*
 * JAXB-bound enum of request actions. value and fromValue convert through the exact constant name,
 * so unknown text throws IllegalArgumentException.
 */
package com.alroza.ppbe.center.core.xml.device.add;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "Action")
@XmlEnum
public enum Action {

    FETCH,
    ADD,
    CANCEL,
    ADD_SCREEN_CANCEL;

    public String value() {
        return name();
    }

    public static Action fromValue(String v) {
        return valueOf(v);
    }

}
