package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.InputState;
import com.alroza.ppbe.center.database.model.field.LoadState;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_STATE_INPUT_ATS_SOURCE_STATUS")
public class DbDeviceStateInputAtsSourceStatus {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	private Long deviceId;

	private Integer sourceId;
	private Boolean preferred;
	private Boolean selected;

	private InputState status;
	private LoadState loadState;
	private Float voltage;
	private Float frequency;

	private Boolean initial;
	
	/**
	 * The constructor
	 */
	public DbDeviceStateInputAtsSourceStatus() {
		sourceId = 1;
		
		initial();
	}

	/**
	 * The constructor
	 * 
	 * @param id - the source id
	 */
	public DbDeviceStateInputAtsSourceStatus(int id) {
		sourceId = id;
		
		initial();
	}
	
	/**
	 * Initial routine
	 */
	private void initial() {
		preferred = false;
		selected = false;
		
		status = InputState.NORMAL;
		loadState = LoadState.NORMAL;
		voltage = -1f;
		frequency = -1f;
		
		initial = true;
	}

	/**
	 * Set the preferred flag
	 * 
	 * @param value - the preferred flag
	 */
	public void setPreferred(Boolean value) {
		preferred = value;
	}

	/**
	 * Set the selected flag
	 * 
	 * @param value - the chosen flag
	 */
	public void setSelected(Boolean value) {
		selected = value;
	}

	/**
	 * Set the status
	 * 
	 * @param value - the state of input
	 */
	public void setStatus(InputState value) {
		status = value;
	}

	/**
	 * Set the load state
	 * 
	 * @param value - the load state
	 */
	public void setLoadState(LoadState value) {
		loadState = value;
	}

	/**
	 * Set the voltage
	 * 
	 * @param value - the voltage
	 */
	public void setVoltage(Float value) {
		voltage = value;
	}

	/**
	 * Set the frequency
	 * 
	 * @param value - the frequency
	 */
	public void setFrequency(Float value) {
		frequency = value;
	}
	
	public void setInitial(Boolean value) {
		initial = value;
	}

	/**
	 * Get the source id
	 * 
	 * @return the source id
	 */
	public Integer getSourceId() {
		return sourceId;
	}

	/**
	 * Get the preferred state
	 * 
	 * @return the preferred state
	 */
	public Boolean isPreferred() {
		return preferred;
	}

	/**
	 * Get the chosen state
	 * 
	 * @return the chosen state
	 */
	public Boolean isSelected() {
		return selected;
	}

	/**
	 * Get the input state
	 * 
	 * @return the input state
	 */
	public InputState getStatus() {
		return status;
	}

	/**
	 * Get the load state
	 * 
	 * @return the load state
	 */
	public LoadState getLoadState() {
		return loadState;
	}

	/**
	 * Get the voltage
	 * 
	 * @return the voltage
	 */
	public Float getVoltage() {
		return voltage;
	}

	/**
	 * Get the frequency
	 * 
	 * @return the frequency
	 */
	public Float getFrequency() {
		return frequency;
	}
	
	public Boolean isInitial() {
		return initial;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
