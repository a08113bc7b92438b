/*
 * Plain enum of bank kinds with no JAXB annotations.
 */
package com.alroza.ppbe.center.core.xml.devicelist.query;

public enum BankType {

    NCL, CL, NONE

}
