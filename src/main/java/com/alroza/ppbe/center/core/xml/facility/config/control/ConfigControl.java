package com.alroza.ppbe.center.core.xml.facility.config.control;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ConfigControl complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="ConfigControl">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="operationNodeId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="operationAction" type="{}NodeCtrlAction"/>
 *         &lt;element name="controlActions" type="{}ControlActions"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfigControl", propOrder = {
		"operationNodeId",
		"operationAction",
		"controlActions"
})
@XmlRootElement(name = "configControl")
public class ConfigControl {

	protected int operationNodeId;
	@XmlElement(required = true)
	protected NodeCtrlAction operationAction;
	@XmlElement(required = true)
	protected ControlActions controlActions;

	/**
	 * Gets the value of the operationNodeId property.
	 * 
	 */
	public int getOperationNodeId() {
		return operationNodeId;
	}

	/**
	 * Sets the value of the operationNodeId property.
	 * 
	 */
	public void setOperationNodeId(int value) {
		this.operationNodeId = value;
	}

	/**
	 * Gets the value of the operationAction property.
	 * 
	 * @return possible object is {@link NodeCtrlAction }
	 * 
	 */
	public NodeCtrlAction getOperationAction() {
		return operationAction;
	}

	/**
	 * Sets the value of the operationAction property.
	 * 
	 * @param value
	 *            allowed object is {@link NodeCtrlAction }
	 * 
	 */
	public void setOperationAction(NodeCtrlAction value) {
		this.operationAction = value;
	}

	/**
	 * Gets the value of the controlActions property.
	 * 
	 * @return possible object is {@link ControlActions }
	 * 
	 */
	public ControlActions getControlActions() {
		return controlActions;
	}

	/**
	 * Sets the value of the controlActions property.
	 * 
	 * @param value
	 *            allowed object is {@link ControlActions }
	 * 
	 */
	public void setControlActions(ControlActions value) {
		this.controlActions = value;
	}

}
