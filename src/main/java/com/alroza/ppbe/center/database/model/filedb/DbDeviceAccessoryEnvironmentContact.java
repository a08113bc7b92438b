/*
 * JPA entity and XML root element holding a generated id, the owning device id, the sensor id, a
 * name and an int status. Its getters and setters do no checks.
 */
package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * One dry contact of an environment sensor accessory (status 1 = normal, otherwise abnormal).
 */
@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_ACCESSORY_ENVIRONMENT_CONTACT")
public class DbDeviceAccessoryEnvironmentContact {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Points to the device and sensor by plain values, with no JPA relation mapped.
	 */
	private Long deviceId;

	private String sensorId;

	private String name;

	/**
	 * A primitive int, so an unset status reads 0, which the rule in the class comment counts as
	 * abnormal.
	 */
	private int status;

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

	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
