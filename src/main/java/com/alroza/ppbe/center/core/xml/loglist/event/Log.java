package com.alroza.ppbe.center.core.xml.loglist.event;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Log complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Log">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="logId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="time" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="event" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="level" type="{}SeverityLevel"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Log", propOrder = {
	"logId",
	"time",
	"event",
	"name",
	"level"
})
public class Log {

	protected int logId;
	@XmlElement(required = true)
	protected String time;
	@XmlElement(required = true)
	protected String event;
	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected Level level;

	public int getLogId() {
		return logId;
	}

	public void setLogId(int value) {
		this.logId = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String value) {
		this.time = value;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String value) {
		this.event = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level value) {
		this.level = value;
	}

}
