/*
 * Records a named condition with a time value, bound in time-then-name order.
 */
package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OccurredCondition", propOrder = { "time", "name" })
public class OccurredCondition {

	// The time is a primitive, so it marshals even when unset and reads as 0 when its element is
	// absent. The name is marked required but can still be null in Java.
	protected long time;
	@XmlElement(required = true)
	protected String name; 
	
	public OccurredCondition() {
	}

	public long getTime() {
		return time;
	}

	public void setTime(long value) {
		this.time = value;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
	
}
