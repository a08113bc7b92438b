package com.alroza.ppbe.center.core.xml.connector.operation;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Product.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="Product">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="VCENTER"/>
 *     &lt;enumeration value="ESX_ESXI"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "Product")
@XmlEnum
public enum Product {

    VCENTER,
    ESX_ESXI;

    public String value() {
        return name();
    }

    public static Product fromValue(String v) {
        return valueOf(v);
    }

}
