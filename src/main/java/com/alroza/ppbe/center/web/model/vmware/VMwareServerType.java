/*
 * Kind of VMware server, serialized to JSON as its ordinal: TYPE_ESXi is 0, TYPE_vCENTER is 1.
 */
package com.alroza.ppbe.center.web.model.vmware;

import com.fasterxml.jackson.annotation.JsonValue;

public enum VMwareServerType
{
    ////////////////////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////////////////////
    TYPE_ESXi,
    TYPE_vCENTER;

    /**
     * Reordering the constants changes these numbers.
     */
    @JsonValue
    public int toValue() { return ordinal(); }
}
