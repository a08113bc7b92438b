package com.alroza.ppbe.center.core.xml.connector.source.operation;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for EventAction complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 *          &lt;complexType name="EventAction">
 *              &lt;complexContent>
 *                  &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                      &lt;all>
 *                          &lt;element name="eventId" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *                          &lt;element name="shutdownDelay" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *                      &lt;/all>
 *                      &lt;attribute name="eventName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                  &lt;/restriction>
 *              &lt;/complexContent>
 *          &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EventAction", propOrder = {})
public class EventAction {

	protected Integer eventId;
	protected Long shutdownDelay;
	@XmlAttribute
	protected String eventName;

	/**
	 * Gets the value of the eventId property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getEventId() {
		return eventId;
	}

	/**
	 * Sets the value of the eventId property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setEventId(Integer value) {
		this.eventId = value;
	}

	/**
	 * Gets the value of the shutdownDelay property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getShutdownDelay() {
		return shutdownDelay;
	}

	/**
	 * Sets the value of the shutdownDelay property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setShutdownDelay(Long value) {
		this.shutdownDelay = value;
	}

	/**
	 * Gets the value of the eventName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEventName() {
		return eventName;
	}

	/**
	 * Sets the value of the eventName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setEventName(String value) {
		this.eventName = value;
	}

}
