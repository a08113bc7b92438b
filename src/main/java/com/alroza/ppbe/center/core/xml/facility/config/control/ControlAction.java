package com.alroza.ppbe.center.core.xml.facility.config.control;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ControlAction complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ControlAction">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="nodeId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="nodeType" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="nodeCtrlAction" type="{}NodeCtrlAction"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ControlAction", propOrder = {
		"nodeId",
		"nodeType",
		"nodeCtrlAction"
})
public class ControlAction {

	protected long nodeId;
	@XmlElement(required = true)
	protected String nodeType;
	@XmlElement(required = true)
	protected NodeCtrlAction nodeCtrlAction;

	/**
	 * Gets the value of the nodeId property.
	 * 
	 */
	public long getNodeId() {
		return nodeId;
	}

	/**
	 * Sets the value of the nodeId property.
	 * 
	 */
	public void setNodeId(long value) {
		this.nodeId = value;
	}

	/**
	 * Gets the value of the nodeType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNodeType() {
		return nodeType;
	}

	/**
	 * Sets the value of the nodeType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNodeType(String value) {
		this.nodeType = value;
	}

	/**
	 * Gets the value of the nodeCtrlAction property.
	 * 
	 * @return possible object is {@link NodeCtrlAction }
	 * 
	 */
	public NodeCtrlAction getNodeCtrlAction() {
		return nodeCtrlAction;
	}

	/**
	 * Sets the value of the nodeCtrlAction property.
	 * 
	 * @param value
	 *            allowed object is {@link NodeCtrlAction }
	 * 
	 */
	public void setNodeCtrlAction(NodeCtrlAction value) {
		this.nodeCtrlAction = value;
	}

}
