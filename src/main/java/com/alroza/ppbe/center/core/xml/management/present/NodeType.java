package com.alroza.ppbe.center.core.xml.management.present;

import com.alroza.ppbe.core.event.SystemEvent2.EventTarget;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * specify type of devices in tree structure
 * 
 */
@XmlType(name = "NodeType")
@XmlEnum
public enum NodeType {

    /**
     * <p>
     * UPS device in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_ups")
    TYPE_UPS("type_ups"),

    /**
     * <p>
     * PDU device in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_pdu")
    TYPE_PDU("type_pdu"),

    /**
     * <p>
     * equipment in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_equipment")
    TYPE_EQUIPMENT("type_equipment"),
    
    /**
     * <p>
     * client in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_client")
    TYPE_CLIENT("type_client"),

    /**
     * <p>
     * agent in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_agent")
    TYPE_AGENT("type_agent"),

    /**
     * <p>
     * outlet of PDU in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_pdu_load")
    TYPE_PDU_LOAD("type_pdu_load"),
    
    /**
     * <p>
     * utility in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_utility")
    TYPE_UTILITY("type_utility"),

    /**
     * <p>
     * group in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_group")
    TYPE_GROUP("type_group"),
    
    /**
     * <p>
     * empty load in tree structure
     * </p>
     * 
     */
    @XmlEnumValue("type_empty")
    TYPE_EMPTY("type_empty"),

    /**
     * <p>
     * ATS device in tree structure.
     * </p>
     * 
     */
    @XmlEnumValue("type_ats")
    TYPE_ATS("type_ats"),
    
    /**
     * <p>
     * ATS load in tree structure.
     * </p>
     * 
     */
    @XmlEnumValue("type_ats_load")
    TYPE_ATS_LOAD("type_ats_load"),
    
    /**
     * <p>
     * VCENTER in tree structure.
     * </p>
     * 
     */
    @XmlEnumValue("type_vcenter")
    TYPE_VCENTER("type_vcenter"),

    /**
     * <p>
     * ESX in tree structure.
     * </p>
     * 
     */
    @XmlEnumValue("type_esx")
    TYPE_ESX("type_esx"),

    /**
     * <p>
     * Virtual Machine in tree structure.
     * </p>
     * 
     */
    @XmlEnumValue("type_vm")
    TYPE_VM("type_vm"),

    /**
     * <p>
     * Storage in tree structure.
     * </p>
     * 
     */
    @XmlEnumValue("type_storage")
    TYPE_STORAGE("type_storage"),

    /**
     * <p>
     * Cluster in tree structure.
     * </p>
     * 
     */
    @XmlEnumValue("type_cluster")
    TYPE_CLUSTER("type_cluster"),
    
    @XmlEnumValue("type_vapp")
    TYPE_VAPP("type_vapp");

	private final String value;

    NodeType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static NodeType fromValue(String v) {
        for (NodeType c : NodeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }

        throw new IllegalArgumentException(v);
    }
    
    public static EventTarget getSysTaskParamType(NodeType nodetype) {
		switch (nodetype) {
		case TYPE_UPS:
			return EventTarget.DEVICE;
		case TYPE_PDU:
			return EventTarget.DEVICE;
		case TYPE_AGENT:
			return EventTarget.LOAD;
		case TYPE_CLIENT:
			return EventTarget.LOAD;
		case TYPE_EMPTY:
			return EventTarget.LOAD;
		case TYPE_PDU_LOAD:
			return EventTarget.LOAD;
		case TYPE_EQUIPMENT:
			return EventTarget.LOAD;
		case TYPE_GROUP:
			return EventTarget.GROUP;
		case TYPE_ATS:
			return EventTarget.DEVICE;
		case TYPE_ATS_LOAD:
			return EventTarget.LOAD;			
		}
		return null;
    }
}
