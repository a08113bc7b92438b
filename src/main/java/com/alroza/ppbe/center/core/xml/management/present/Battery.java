/*
 * Binds a battery's state, runtime and capacity, in that element order, using field access.
 */
package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Battery", propOrder = { "state", "runtime", "capacity" })
public class Battery {

	// The state is marked required in the mapped schema. The two primitives below always marshal
	// and default to 0 when their elements are missing.
	@XmlElement(required = true)
	protected BatteryState state;
	protected long runtime;
	protected int capacity;

	public BatteryState getState() {
		return state;
	}

	public void setState(BatteryState value) {
		this.state = value;
	}

	public long getRuntime() {
		return runtime;
	}

	public void setRuntime(long value) {
		this.runtime = value;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int value) {
		this.capacity = value;
	}

}
