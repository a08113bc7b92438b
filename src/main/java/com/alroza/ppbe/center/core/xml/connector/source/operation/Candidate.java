package com.alroza.ppbe.center.core.xml.connector.source.operation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Candidate complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 *          &lt;complexType name="Candidate">
 *              &lt;complexContent>
 *                  &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                      &lt;sequence>
 *                          &lt;element name="nodeId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                          &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                      &lt;/sequence>
 *                  &lt;/restriction>
 *              &lt;/complexContent>
 *          &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Candidate", propOrder = { "nodeId", "name" })
public class Candidate {

	protected int nodeId;
	@XmlElement(required = true)
	protected String name;

	/**
	 * Gets the value of the nodeId property.
	 * 
	 */
	public int getNodeId() {
		return nodeId;
	}

	/**
	 * Sets the value of the nodeId property.
	 * 
	 */
	public void setNodeId(int value) {
		this.nodeId = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

}
