package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.LoadState;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_STATE_PDU_STATUS")
public class DbDeviceStatePduStatus {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	private Long deviceId;
	
	private LoadState
		loadState,
		loadStateP1,
		loadStateP2,
		loadStateP3;

	private Integer
		loadPercentage;

	private Float
		loadCurrent,
		loadCurrentP1,
		loadCurrentP2,
		loadCurrentP3,
		loadWatt;
	
	@Transient
	private List<DbDeviceStateBankStatus> bankList;
	
	public DbDeviceStatePduStatus() {
		loadCurrent =
		loadCurrentP1 =
		loadCurrentP2 =
		loadCurrentP3 = -1f;

		loadWatt = -1f;
		
		bankList = new ArrayList<DbDeviceStateBankStatus>();
	}

	/**
	 * Get the id
	 * 
	 * @return id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Set the id
	 * 
	 * @param id - the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Get the device id
	 * 
	 * @return device id
	 */
	public Long getDeviceId() {
		return deviceId;
	}

	/**
	 * Set the device id
	 * 
	 * @param device id
	 */
	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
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
	 * Set the load state
	 * 
	 * @param loadState - the state to set
	 */
	public void setLoadState(LoadState loadState) {
		this.loadState = loadState;
	}

	/**
	 * Get the load state
	 * 
	 * @return the load state
	 */
	public LoadState getLoadStateP1() {
		return loadStateP1;
	}

	/**
	 * Set the load state
	 * 
	 * @param loadState - the state to set
	 */
	public void setLoadStateP1(LoadState loadState) {
		this.loadStateP1 = loadState;
	}

	/**
	 * Get the load state
	 * 
	 * @return the load state
	 */
	public LoadState getLoadStateP2() {
		return loadStateP2;
	}

	/**
	 * Set the load state
	 * 
	 * @param loadState - the state to set
	 */
	public void setLoadStateP2(LoadState loadState) {
		this.loadStateP2 = loadState;
	}
	
	/**
	 * Get the load state
	 * 
	 * @return the load state
	 */
	public LoadState getLoadStateP3() {
		return loadStateP3;
	}

	/**
	 * Set the load state
	 * 
	 * @param loadState - the state to set
	 */
	public void setLoadStateP3(LoadState loadState) {
		this.loadStateP3 = loadState;
	}
	
	/**
	 * Get the load percentage
	 * 
	 * @return load percentage
	 */
	public Integer getLoadPercentage() {
		return loadPercentage;
	}

	/**
	 * Set the load percentage
	 * 
	 * @param loadPercentage - the load percentage
	 */
	public void setLoadPercentage(Integer loadPercentage) {
		this.loadPercentage = loadPercentage;
	}

	/**
	 * Get the load current
	 * 
	 * @return the load current
	 */
	public Float getLoadCurrent() {
		return loadCurrent;
	}

	/**
	 * Set the load current
	 * 
	 * @param loadCurrent - the load current to set
	 */
	public void setLoadCurrent(Float loadCurrent) {
		this.loadCurrent = loadCurrent;
	}
	
	/**
	 * Get the load current
	 * 
	 * @return the load current
	 */
	public Float getLoadCurrentP1() {
		return loadCurrentP1;
	}

	/**
	 * Set the load current
	 * 
	 * @param loadCurrent - the load current to set
	 */
	public void setLoadCurrentP1(Float loadCurrent) {
		this.loadCurrentP1 = loadCurrent;
	}

	/**
	 * Get the load current
	 * 
	 * @return the load current
	 */
	public Float getLoadCurrentP2() {
		return loadCurrentP2;
	}

	/**
	 * Set the load current
	 * 
	 * @param loadCurrent - the load current to set
	 */
	public void setLoadCurrentP2(Float loadCurrent) {
		this.loadCurrentP2 = loadCurrent;
	}

	/**
	 * Get the load current
	 * 
	 * @return the load current
	 */
	public Float getLoadCurrentP3() {
		return loadCurrentP3;
	}

	/**
	 * Set the load current
	 * 
	 * @param loadCurrent - the load current to set
	 */
	public void setLoadCurrentP3(Float loadCurrent) {
		this.loadCurrentP3 = loadCurrent;
	}
	
	/**
	 * Get the load watt
	 * 
	 * @return the load watt
	 */
	public Float getLoadWatt() {
		return loadWatt;
	}

	/**
	 * Set the load watt
	 * 
	 * @param loadWatt - the load watt to set
	 */
	public void setLoadWatt(Float loadWatt) {
		this.loadWatt = loadWatt;
	}

	/**
	 * Get the bank list
	 * 
	 * @return bank list
	 */
	public List<DbDeviceStateBankStatus> getBankList() {
		return bankList;
	}

	/**
	 * Set the bank list
	 * 
	 * @param bankStatus
	 */
	public void setBankList(List<DbDeviceStateBankStatus> bankStatus) {
		this.bankList = bankStatus;
	}
}
