/*
 * A JPA entity mapped to table DB_DEVICE_ACCESSORY_ENVIRONMENT and marked as a JAXB root element,
 * holding one environment sensor reading for an accessory of a device. It stores the sensor's
 * temperature and humidity values with their thresholds, its install and support flags, and a
 * no-response counter. The counter is changed only through the two setEnvironmentLost overloads
 * and is read only through isEnvironmentLost. The contact list is held in memory only and is not
 * stored in this table.
 */
package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_ACCESSORY_ENVIRONMENT")
public class DbDeviceAccessoryEnvironment {

	/**
	 * Cap for the no-response counter: setEnvironmentLost() stops counting here, and
	 * isEnvironmentLost() reports true once the counter reaches it, so with 3 the third miss
	 * recorded without a reset marks the sensor lost.
	 */
	public static final int NO_RESPONSE_MAX_NUMBER = 3;
	
	/**
	 * The database fills this identity column on insert, so it stays null on a new instance until
	 * the row is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id; // Continuous number

	private Long deviceId;

	private Long accessoryId;

	private String sensorId;

	private String inputStatus;

	private String name;

	private String location;

	private Integer tempDegree;
	
	private Float temp;
	
	private Integer tempHThreshold;

	private Integer tempLThreshold;
	
	private Integer tempHysteresis;
	
	private Integer tempRateOfChange;
	
	private Integer tempUnit;
	
	private Float humidity;
	
	private Integer humidityHThreshold;
	
	private Integer humidityLThreshold;

	private Integer humidityHysteresis;

	private Integer humidityRataOfChange;

	private Boolean environmentInstall;
	
	private Boolean environmentSupport;
	
	/**
	 * Count of recorded no-responses, null until the first one; the two setEnvironmentLost methods
	 * keep it between 0 and NO_RESPONSE_MAX_NUMBER, and there is no plain getter for it.
	 */
	private Integer environmentLost;
	
	/**
	 * Transient, so the list is neither stored nor loaded with this row; after loading it is null
	 * until setAccessoryEnvironmentContactList is called.
	 */
	@Transient
	private List<DbDeviceAccessoryEnvironmentContact> accessoryEnvironmentContactList;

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

	public Long getAccessoryId() {
		return accessoryId;
	}

	public void setAccessoryId(Long accessoryId) {
		this.accessoryId = accessoryId;
	}
	
	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public String getInputStatus() {
		return inputStatus;
	}

	public void setInputStatus(String inputStatus) {
		this.inputStatus = inputStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	
	public Integer getTempDegree() {
		return tempDegree;
	}

	public void setTempDegree(Integer tempDegree) {
		this.tempDegree = tempDegree;
	}

	public Float getTemp() {
		return temp;
	}

	public void setTemp(Float temp) {
		this.temp = temp;
	}

	public Integer getTempHThreshold() {
		return tempHThreshold;
	}

	public void setTempHThreshold(Integer tempHThreshold) {
		this.tempHThreshold = tempHThreshold;
	}

	public Integer getTempLThreshold() {
		return tempLThreshold;
	}

	public void setTempLThreshold(Integer tempLThreshold) {
		this.tempLThreshold = tempLThreshold;
	}

	public Integer getTempHysteresis() {
		return tempHysteresis;
	}

	public void setTempHysteresis(Integer tempHysteresis) {
		this.tempHysteresis = tempHysteresis;
	}

	public Integer getTempRateOfChange() {
		return tempRateOfChange;
	}

	public void setTempRateOfChange(Integer tempRateOfChange) {
		this.tempRateOfChange = tempRateOfChange;
	}

	public Integer getTempUnit() {
		return tempUnit;
	}

	public void setTempUnit(Integer tempUnit) {
		this.tempUnit = tempUnit;
	}

	public Float getHumidity() {
		return humidity;
	}

	public void setHumidity(Float humidity) {
		this.humidity = humidity;
	}

	public Integer getHumidityHThreshold() {
		return humidityHThreshold;
	}

	public void setHumidityHThreshold(Integer humidityHThreshold) {
		this.humidityHThreshold = humidityHThreshold;
	}

	public Integer getHumidityLThreshold() {
		return humidityLThreshold;
	}

	public void setHumidityLThreshold(Integer humidityLThreshold) {
		this.humidityLThreshold = humidityLThreshold;
	}

	public Integer getHumidityHysteresis() {
		return humidityHysteresis;
	}

	public void setHumidityHysteresis(Integer humidityHysteresis) {
		this.humidityHysteresis = humidityHysteresis;
	}

	public Integer getHumidityRataOfChange() {
		return humidityRataOfChange;
	}

	public void setHumidityRataOfChange(Integer humidityRataOfChange) {
		this.humidityRataOfChange = humidityRataOfChange;
	}

	public List<DbDeviceAccessoryEnvironmentContact> getAccessoryEnvironmentContactList() {
		return accessoryEnvironmentContactList;
	}

	public void setAccessoryEnvironmentContactList(List<DbDeviceAccessoryEnvironmentContact> accessoryEnvironmentContactList) {
		this.accessoryEnvironmentContactList = accessoryEnvironmentContactList;
	}

	/**
	 * Returns the stored wrapper, which can be null; unboxing the result to boolean without a
	 * check throws NullPointerException.
	 */
	public Boolean isEnvironmentInstall() {
		return environmentInstall;
	}

	public void setEnvironmentInstall(Boolean environmentInstall) {
		this.environmentInstall = environmentInstall;
	}

	public Boolean isEnvironmentSupport() {
		return environmentSupport;
	}

	public void setEnvironmentSupport(Boolean environmentSupport) {
		this.environmentSupport = environmentSupport;
	}
	
	/**
	 * @return if there has been at least [NO_RESPONSE_MAX_NUMBER] time that
	 *         there is no response. return true, otherwise return false
	 */
	public boolean isEnvironmentLost() {
		// A null counter means no miss was ever recorded, so it counts as not lost.
		if (environmentLost != null && environmentLost >= NO_RESPONSE_MAX_NUMBER) {
			return true;
		}
		return false;
	}

	public void setEnvironmentLost() {
		// Starts the counter at zero on first use, so the first call on a fresh instance, or on a
		// row loaded with NULL, yields 1.
		if (environmentLost == null) {
			environmentLost = 0;
		}
		// Saturates at the cap instead of growing: starting from null, three calls give 1, 2, 3,
		// and a fourth leaves 3, so isEnvironmentLost stays true and the value never overflows.
		if (environmentLost < NO_RESPONSE_MAX_NUMBER) {
			this.environmentLost++;
		}
	}

	/**
	 * Only false resets the counter to 0; true leaves it unchanged, so a counter already at the
	 * cap still reads as lost.
	 */
	public void setEnvironmentLost(boolean isCleared) {
		if (!isCleared) {
			environmentLost = 0;
		}
	}
	
}
