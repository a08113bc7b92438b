/*
 * Lists server connection states for JAXB by constant name. fromValue throws
 * IllegalArgumentException for any unmatched string.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * server connection state
 */
@XmlType(name = "ServerState")
@XmlEnum
public enum ServerState {
	CONNECTED,
	NORESPONSE,
	DISCONNECT;

    public String value() {
        return name();
    }

    public static ServerState fromValue(String v) {
        return valueOf(v);
    }
}
