/*
 * Lists the server kinds, bound to the schema type named DeviceType and written in XML as the
 * constant names.
 */
package com.alroza.ppbe.center.core.xml.vm.server.add;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DeviceType")
@XmlEnum
public enum VmServerType
{
	VIRTUAL_CENTER,
    ESXI_HOST;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, so the text must match a constant name exactly; other strings throw
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static VmServerType fromValue(String v) {
        return valueOf(v);
    }
}
