package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The date scopes
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateScope", propOrder = { "begin", "end" })
public class DateScope {

	protected Long begin;
	protected Long end;

	/**
	 * Gets the value of the begin property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getBegin() {
		return begin;
	}

	/**
	 * Sets the value of the begin property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setBegin(Long value) {
		this.begin = value;
	}

	/**
	 * Gets the value of the end property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getEnd() {
		return end;
	}

	/**
	 * Sets the value of the end property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setEnd(Long value) {
		this.end = value;
	}
}
