/*
 * JAXB-bound enum of load kinds, written and read by constant name through value() and
 * fromValue(String). Two more fromValue overloads translate the load-list LoadType and VmNodeType
 * into these constants for the facility structure.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.xml.facility.structure.vmware.VmNodeType;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * This class indicates load type
 */
@XmlType(name = "LoadType")
@XmlEnum
public enum LoadType {
    AGENT,
    CLIENT,
    EQUIPMENT,
    EMPTY,      // unassigned
    PDU,
    ATS,
    VCENTER,
    ESXIHOST,
    STORAGE;

    public String value() {
        return name();
    }

    /**
     * The text must match a constant name exactly; unknown text throws IllegalArgumentException,
     * as Enum.valueOf does.
     */
    public static LoadType fromValue(String v) {
        return valueOf(v);
    }

	/*
	 * Converts a load list type to a facility load type
	 */
	public static LoadType fromValue(com.alroza.ppbe.core.xml.facility.load.list.LoadType type) {
		switch (type) {
		case AGENT:		return LoadType.AGENT;
		case CLIENT:	return LoadType.CLIENT;
		// The list type calls this EQUIP, so it is mapped to EQUIPMENT here rather than by name.
		case EQUIP:		return LoadType.EQUIPMENT;
		case PDU:		return LoadType.PDU;
		
		case ATS:		return LoadType.ATS;
		case VCENTER:	return LoadType.VCENTER;
		case ESXIHOST:	return LoadType.ESXIHOST;
		case STORAGE:	return LoadType.STORAGE;
		default:		break;
		}
		// Any list type not matched above ends as EMPTY, the unassigned load.
		return LoadType.EMPTY;
	}
	
	/*
	 * Converts a VmNodeType to a facility load type
	 */
	public static LoadType fromValue(VmNodeType type) {
		switch (type) {
		case ESXI_HOST: 	return LoadType.ESXIHOST;
		case STORAGE: 		return LoadType.STORAGE;
		case VIRTUAL_CENTER:return LoadType.VCENTER;
		}
		// A node type outside the three cases falls back to VCENTER, not EMPTY.
		return LoadType.VCENTER;
	}

}
