package com.alroza.ppbe.center.core.xml.loglist.action;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The action to be applied to the log list on the client side
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LogListAction", propOrder = { "type" })
public class LogListAction {

	@XmlElement(required = true)
	protected ActionType type;

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link ActionType }
	 * 
	 */
	public ActionType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link ActionType }
	 * 
	 */
	public void setType(ActionType value) {
		this.type = value;
	}
}
