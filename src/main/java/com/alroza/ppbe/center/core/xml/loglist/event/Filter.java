package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * 
 * The filter to be applied on the server side logs
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Filter", propOrder = {

})
public class Filter {

	protected DateScope date;
	protected TimeScope time;
	protected DayScope day;
	protected Severity severity;
	protected Category category;
	protected NodeType nodeType;
	protected String keyword;
	protected Integer pageSize;
	protected Integer columnIndex;
	protected Integer orderState;

	/**
	 * Gets the value of the date property.
	 * 
	 * @return possible object is {@link DateScope }
	 * 
	 */
	public DateScope getDate() {
		return date;
	}

	/**
	 * Sets the value of the date property.
	 * 
	 * @param value
	 *            allowed object is {@link DateScope }
	 * 
	 */
	public void setDate(DateScope value) {
		this.date = value;
	}

	/**
	 * Gets the value of the time property.
	 * 
	 * @return possible object is {@link TimeScope }
	 * 
	 */
	public TimeScope getTime() {
		return time;
	}

	/**
	 * Sets the value of the time property.
	 * 
	 * @param value
	 *            allowed object is {@link TimeScope }
	 * 
	 */
	public void setTime(TimeScope value) {
		this.time = value;
	}

	/**
	 * Gets the value of the day property.
	 * 
	 * @return possible object is {@link DayScope }
	 * 
	 */
	public DayScope getDay() {
		return day;
	}

	/**
	 * Sets the value of the day property.
	 * 
	 * @param value
	 *            allowed object is {@link DayScope }
	 * 
	 */
	public void setDay(DayScope value) {
		this.day = value;
	}

	/**
	 * Gets the value of the severity property.
	 * 
	 * @return possible object is {@link Severity }
	 * 
	 */
	public Severity getSeverity() {
		return severity;
	}

	/**
	 * Sets the value of the severity property.
	 * 
	 * @param value
	 *            allowed object is {@link Severity }
	 * 
	 */
	public void setSeverity(Severity value) {
		this.severity = value;
	}

	/**
	 * Gets the value of the category property.
	 * 
	 * @return possible object is {@link Category }
	 * 
	 */
	public Category getCategory() {
		return category;
	}

	/**
	 * Sets the value of the category property.
	 * 
	 * @param value
	 *            allowed object is {@link Category }
	 * 
	 */
	public void setCategory(Category value) {
		this.category = value;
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
	 * Gets the value of the keyword property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getKeyword() {
		if (keyword == null || keyword.isEmpty())
			keyword = "";
		else
			keyword = keyword.trim();

		return keyword;
	}

	/**
	 * Sets the value of the keyword property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setKeyword(String value) {
		this.keyword = value;
	}

	/**
	 * Gets the value of the pageSize property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getPageSize() {
		return pageSize;
	}

	/**
	 * Sets the value of the pageSize property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setPageSize(Integer value) {
		this.pageSize = value;
	}

	/**
	 * Gets the value of the columnIndex property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getColumnIndex() {
		return columnIndex;
	}

	/**
	 * Sets the value of the columnIndex property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setColumnIndex(Integer value) {
		this.columnIndex = value;
	}

	/**
	 * Gets the value of the orderState property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getOrderState() {
		return orderState;
	}

	/**
	 * Sets the value of the orderState property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setOrderState(Integer value) {
		this.orderState = value;
	}
}
