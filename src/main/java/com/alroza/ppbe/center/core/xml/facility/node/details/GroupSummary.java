package com.alroza.ppbe.center.core.xml.facility.node.details;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupSummary", propOrder = { "name", "type", "status"})
public class GroupSummary {
	@XmlElement(required = true)
	protected String name;
	protected TypeStatistics type;
	protected StatusStatistics status;

	/**
	 * 获取name属性的值。
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置name属性的值。
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * 获取type属性的值。
	 * 
	 * @return possible object is {@link TypeStatistics }
	 * 
	 */
	public TypeStatistics getType() {
		return type;
	}

	/**
	 * 设置type属性的值。
	 * 
	 * @param value allowed object is {@link TypeStatistics }
	 * 
	 */
	public void setType(TypeStatistics value) {
		this.type = value;
	}

	/**
	 * 获取status属性的值。
	 * 
	 * @return possible object is {@link StatusStatistics }
	 * 
	 */
	public StatusStatistics getStatus() {
		return status;
	}

	/**
	 * 设置status属性的值。
	 * 
	 * @param value allowed object is {@link StatusStatistics }
	 * 
	 */
	public void setStatus(StatusStatistics value) {
		this.status = value;
	}

}
