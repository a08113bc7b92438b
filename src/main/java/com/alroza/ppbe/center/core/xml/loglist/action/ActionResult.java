package com.alroza.ppbe.center.core.xml.loglist.action;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * A enum value (successful / failed) indicating whether or not the action
 * requested by the client was ran successfully
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "actionResult")
@XmlType(name = "ActionResult", propOrder = { "result" })
public class ActionResult {

	@XmlElement(required = true)
	protected Result result;

	/**
	 * Gets the value of the result property.
	 * 
	 * @return possible object is {@link Result }
	 * 
	 */
	public Result getResult() {
		return result;
	}

	/**
	 * Sets the value of the result property.
	 * 
	 * @param value
	 *            allowed object is {@link Result }
	 * 
	 */
	public void setResult(Result value) {
		this.result = value;
	}
}
