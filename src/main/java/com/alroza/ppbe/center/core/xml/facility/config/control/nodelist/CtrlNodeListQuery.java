package com.alroza.ppbe.center.core.xml.facility.config.control.nodelist;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ctrlNodeListQuery complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ctrlNodeListQuery">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="nodeId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="view" type="{}ViewType"/>
 *         &lt;element name="nodeCtrlAction" type="{}NodeCtrlAction"/>
 *         &lt;element name="nodeType" type="{}NodeType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ctrlNodeListQuery", propOrder = {
		"nodeId",
		"view",
		"nodeCtrlAction",
		"nodeType"
})
public class CtrlNodeListQuery {

	protected int nodeId;
	@XmlElement(required = true)
	protected ViewType view;
	@XmlElement(required = true)
	protected NodeCtrlAction nodeCtrlAction;
	protected NodeType nodeType;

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
	 * Gets the value of the view property.
	 * 
	 * @return possible object is {@link ViewType }
	 * 
	 */
	public ViewType getView() {
		return view;
	}

	/**
	 * Sets the value of the view property.
	 * 
	 * @param value
	 *            allowed object is {@link ViewType }
	 * 
	 */
	public void setView(ViewType value) {
		this.view = value;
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

}
