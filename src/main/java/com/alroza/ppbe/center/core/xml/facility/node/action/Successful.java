/*
 * Empty JAXB type with no fields that marshals as a bare successful root element, so only the
 * element's presence carries meaning.
 */
package com.alroza.ppbe.center.core.xml.facility.node.action;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Successful")
@XmlRootElement(name = "successful")
public class Successful {

}
