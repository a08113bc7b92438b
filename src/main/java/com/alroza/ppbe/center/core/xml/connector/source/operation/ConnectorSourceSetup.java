package com.alroza.ppbe.center.core.xml.connector.source.operation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConnectorSourceSetup complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 *          &lt;complexType name="ConnectorSourceSetup">
 *              &lt;complexContent>
 *                  &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                      &lt;sequence>
 *                          &lt;element name="nodeId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                          &lt;element name="nodeType" type="{}NodeType"/>
 *                          &lt;element name="deviceId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                          &lt;element name="outletId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *                      &lt;/sequence>
 *                  &lt;/restriction>
 *              &lt;/complexContent>
 *          &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectorSourceSetup", propOrder = { "nodeId", "nodeType",
		"deviceId", "outletId" })
@XmlRootElement(name = "connectorSourceSetup")
public class ConnectorSourceSetup {

	protected int nodeId;
	@XmlElement(required = true)
	protected NodeType nodeType;
	protected int deviceId;
	protected int outletId;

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
	 * Gets the value of the nodeType property.
	 * 
	 * @return possible object is {@link NodeType }
	 * 
	 */
	public NodeType getNodeType() {
		return nodeType;
	}

	/**
	 * Sets the value of the nodeType property.
	 * 
	 * @param value
	 *            allowed object is {@link NodeType }
	 * 
	 */
	public void setNodeType(NodeType value) {
		this.nodeType = value;
	}

	/**
	 * Gets the value of the deviceId property.
	 * 
	 */
	public int getDeviceId() {
		return deviceId;
	}

	/**
	 * Sets the value of the deviceId property.
	 * 
	 */
	public void setDeviceId(int value) {
		this.deviceId = value;
	}

	/**
	 * Gets the value of the outletId property.
	 * 
	 */
	public int getOutletId() {
		return outletId;
	}

	/**
	 * Sets the value of the outletId property.
	 * 
	 */
	public void setOutletId(int value) {
		this.outletId = value;
	}

}
