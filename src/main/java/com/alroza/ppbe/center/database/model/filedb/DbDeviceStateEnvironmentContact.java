/*
 * JPA entity and XML root element for one contact of a device's environment state. It holds a
 * generated id, a name and a nullable status, and links to the device, the environment entry and
 * the accessory only through plain Long ids. Its accessors are plain.
 */
package com.alroza.ppbe.center.database.model.filedb;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * One dry contact of the environment sensor of a device (status 1 = normal, 2 = abnormal).
 */
@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_STATE_ENVIRONMENT_CONTACT")
public class DbDeviceStateEnvironmentContact {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * The device, environment and accessory links are plain ids with no JPA relations, so keeping
	 * them consistent is up to the code that saves this row.
	 */
	private Long deviceId;

	private Long environmentId;

	private String name;

	/**
	 * Integer rather than int, so unlike the accessory contact's status it stays null when never
	 * set, and unboxing it then would throw.
	 */
	private Integer status;

	private Long accessoryId;

	private Long accessoryCsId;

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

	public Long getEnvironmentId() {
		return environmentId;
	}

	public void setEnvironmentId(Long environmentId) {
		this.environmentId = environmentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long getAccessoryId() {
		return accessoryId;
	}

	public void setAccessoryId(Long accessoryId) {
		this.accessoryId = accessoryId;
	}

	public Long getAccessoryCsId() {
		return accessoryCsId;
	}

	public void setAccessoryCsId(Long accessoryCsId) {
		this.accessoryCsId = accessoryCsId;
	}
}
