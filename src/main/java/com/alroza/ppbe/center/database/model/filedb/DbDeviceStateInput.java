/*
 * Holds a device's input-power readings as a JPA entity in table DB_DEVICE_STATE_INPUT, which can
 * also be marshalled as a JAXB root element. The state starts as NORMAL and every voltage and
 * frequency value starts at -1. An ATS source object is carried only in memory: it is transient,
 * the constructor creates a new one, and it is not saved with this table.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.InputState;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_STATE_INPUT")
public class DbDeviceStateInput 
{
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private Long deviceId;
	
	private InputState state;
	/**
	 * volt, voltP2 and voltP3, like the three freq fields, start at -1 rather than null and keep
	 * it until a setter runs.
	 */
	private Float volt = -1f;
	private Float voltP2 = -1f;
	private Float voltP3 = -1f;
	private Float freq = -1f;
	private Float freqP2 = -1f;
	private Float freqP3 = -1f;
	
	/**
	 * Transient, so a row loaded from the table comes with the object built by the constructor,
	 * not one saved earlier.
	 */
	@Transient
	private DbDeviceStateInputAtsSource atsSource;
	
	
	/**
	 * JPA also uses this constructor when loading a row, so every instance, new or loaded, starts
	 * with its own ATS source object.
	 */
	public DbDeviceStateInput()
	{
		state = InputState.NORMAL;
		
		atsSource = new DbDeviceStateInputAtsSource();
	}

	
	public DbDeviceStateInputAtsSource getAtsSource() {
		return atsSource;
	}


	/**
	 * Accepts null, after which getAtsSource returns null until another object is set.
	 */
	public void setAtsSource(DbDeviceStateInputAtsSource atsSource) {
		this.atsSource = atsSource;
	}


	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
	
	
	public InputState getState() {
		return state;
	}

	public void setState(InputState state) {
		this.state = state;
	}

	public Float getVolt() {
		return volt;
	}

	public void setVolt(Float volt) {
		this.volt = volt;
	}

	public Float getVoltP2() {
		return voltP2;
	}

	public void setVoltP2(Float voltP2) {
		this.voltP2 = voltP2;
	}

	public Float getVoltP3() {
		return voltP3;
	}

	public void setVoltP3(Float voltP3) {
		this.voltP3 = voltP3;
	}

	public Float getFreq() {
		return freq;
	}

	public void setFreq(Float freq) {
		this.freq = freq;
	}

	public Float getFreqP2() {
		return freqP2;
	}

	public void setFreqP2(Float freqP2) {
		this.freqP2 = freqP2;
	}

	public Float getFreqP3() {
		return freqP3;
	}

	public void setFreqP3(Float freqP3) {
		this.freqP3 = freqP3;
	}

	
	
	
}
