/*
 * Read by JAXB from an agent's successful XML element; clientId is filled only by unmarshalling,
 * since the class has no setter.
 */
package com.alroza.ppbe.core.xml.agent.request;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Reply of an agent to a client request.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"clientId"})
@XmlRootElement(name = "successful")
public class Successful {

	protected String clientId;

	public String getClientId() {
		return clientId;
	}

}
