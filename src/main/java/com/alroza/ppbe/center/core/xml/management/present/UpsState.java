package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UpsState.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="UpsState">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ups_power_failure"/>
 *     &lt;enumeration value="ups_buck"/>
 *     &lt;enumeration value="ups_boost"/>
 *     &lt;enumeration value="ups_bypass"/>
 *     &lt;enumeration value="ups_normal"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "UpsState")
@XmlEnum
public enum UpsState {

    @XmlEnumValue("ups_power_failure")
    UPS_POWER_FAILURE("ups_power_failure"), @XmlEnumValue("ups_buck")
    UPS_BUCK("ups_buck"), @XmlEnumValue("ups_boost")
    UPS_BOOST("ups_boost"), @XmlEnumValue("ups_bypass")
    UPS_BYPASS("ups_bypass"), @XmlEnumValue("ups_normal")
    UPS_NORMAL("ups_normal");
    private final String value;

    UpsState(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static UpsState fromValue(String v) {
        for (UpsState c : UpsState.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
