/*
 * Three power device kinds, with ordinals following declaration order.
 */
package com.alroza.ppbe.center.web.model.vmwareConfiguration;

public enum  VmwarePowerSupplyConnectType {
    UPS,
    PDU,
    ATS,
}
