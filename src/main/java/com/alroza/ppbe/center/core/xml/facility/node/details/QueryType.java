/*
 * Maps each node query type to the lowercase string JAXB uses for it in XML, so marshalling writes
 * and unmarshalling reads strings such as type_ups. value and fromValue convert between that
 * string and the constant outside JAXB.
 */
package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 用于读取设备节点相关的详细数据时，响应的查询类型。
 */
@XmlType(name = "QueryType")
@XmlEnum
public enum QueryType {

    @XmlEnumValue("type_ups")
    TYPE_UPS("type_ups"),
    @XmlEnumValue("type_pdu")
    TYPE_PDU("type_pdu"),
    @XmlEnumValue("type_ats")
    TYPE_ATS("type_ats"),
    @XmlEnumValue("type_equipment")
    TYPE_EQUIPMENT("type_equipment"),
    @XmlEnumValue("type_client")
    TYPE_CLIENT("type_client"),
    @XmlEnumValue("type_agent")
    TYPE_AGENT("type_agent"),
    @XmlEnumValue("type_pdu_load")
    TYPE_PDU_LOAD("type_pdu_load"),
    @XmlEnumValue("type_utility")
    TYPE_UTILITY("type_utility"),
    @XmlEnumValue("type_group")
    TYPE_GROUP("type_group"),
    @XmlEnumValue("type_empty")
    TYPE_EMPTY("type_empty"),
    @XmlEnumValue("type_ats_load")
    TYPE_ATS_LOAD("type_ats_load"),
    @XmlEnumValue("type_vcenter")
    TYPE_VCENTER("type_vcenter"),
    @XmlEnumValue("type_esx")
    TYPE_ESX("type_esx"),
    @XmlEnumValue("type_vm")
    TYPE_VM("type_vm"),
    @XmlEnumValue("type_cluster")
    TYPE_CLUSTER("type_cluster"),
    @XmlEnumValue("type_vapp")
    TYPE_VAPP("type_vapp"),
    @XmlEnumValue("type_storage")
    TYPE_STORAGE("type_storage");

    private final String value;

    QueryType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares with equals, so the match is
     * case-sensitive. "TYPE_UPS" or "type_ups " throws IllegalArgumentException carrying the
     * input, and so does null, because equals never matches null.
     */
    public static QueryType fromValue(String v) {
        for (QueryType c : QueryType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
