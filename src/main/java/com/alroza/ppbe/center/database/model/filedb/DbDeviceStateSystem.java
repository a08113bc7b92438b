/*
 * JPA entity and XML root element holding one device's system state and whether local
 * communication is established. It is keyed by a generated id and linked to the device by a plain
 * id.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.SystemState;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_STATE_SYSTEM")
public class DbDeviceStateSystem {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private Long deviceId;

	private SystemState state;

	/**
	 * Boolean, so null (not known) stays distinct from false; unboxing the getter's result while
	 * it is null throws.
	 */
	private Boolean localCommEstablished;

	/**
	 * New rows start in SystemState.NORMAL; loading a stored row replaces this with the saved
	 * value.
	 */
	public DbDeviceStateSystem() {
		state = SystemState.NORMAL;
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

	public SystemState getState() {
		return state;
	}

	public void setState(SystemState state) {
		this.state = state;
	}

	public Boolean isLocalCommEstablished() {
		return localCommEstablished;
	}

	public void setLocalCommEstablished(Boolean localCommEstablished) {
		this.localCommEstablished = localCommEstablished;
	}
}
