/*
 * Holds a facility's system-level state, temperature, fault condition, schedule and
 * local-communication flag as a JAXB bean with field access, serialized in propOrder sequence.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Inside this package the simple name System resolves to this class, so code here must write
 * java.lang.System to reach the standard one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "System", propOrder = {
    "state",
    "temperature",
    "faultCondition",
    "schedule",
    "localCommEstablished"
})
public class System {
    @XmlElement(required = true)
    protected SystemState state;
    // temperature is a primitive and reads 0.0 when unset, while schedule and localCommEstablished
    // stay null.
    protected float temperature;
    protected FaultCondition faultCondition;
    protected Long schedule;
    protected Boolean localCommEstablished;

    public SystemState getState() {
        return state;
    }
    public void setState(SystemState value) {
        this.state = value;
    }
    public float getTemperature() {
        return temperature;
    }
    public void setTemperature(float value) {
        this.temperature = value;
    }
	public FaultCondition getFaultCondition() {
		return faultCondition;
	}
	public void setFaultCondition(FaultCondition value) {
		this.faultCondition = value;
	}
	public Long getSchedule() {
		return schedule;
	}
	public void setSchedule(Long value) {
		this.schedule = value;
	}
	// May return null, and unboxing that into a boolean throws NullPointerException.
	public Boolean isLocalCommEstablished() {
		return localCommEstablished;
	}
	public void setLocalCommEstablished(Boolean value) {
		this.localCommEstablished = value;
	}
}
