/*
 * Persists one row of DB_VMWARE_POWERSUPPLY_CONFIGURATION as a JPA entity, also mapped for XML and
 * for JSON under the ProfileJsonView.Normal view, with unknown JSON properties ignored on read.
 * The no-argument constructor seeds defaults for device, outlet and connect type. The rest of the
 * state is plain get/set pairs with no validation.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.web.model.vmwareConfiguration.VmwarePowerSupplyConnectType;
import com.alroza.ppbe.web.model.profile.ProfileJsonView;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_VMWARE_POWERSUPPLY_CONFIGURATION")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwarePowerSupplyConfiguration {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	/**
	 * Held as a plain Long column with no JPA association, so nothing here checks that it refers
	 * to an existing configuration row.
	 */
	@JsonView({ProfileJsonView.Normal.class})
	private Long vmwareConfigurationId; 
	
	@JsonView({ProfileJsonView.Normal.class})
	private int powerSupplyId;
	
	/**
	 * Stores an enum ordinal rather than the constant, so reordering the
	 * VmwarePowerSupplyConnectType constants changes the meaning of rows already saved.
	 */
	@JsonView({ProfileJsonView.Normal.class})
	private int connectType;
	
	@JsonView({ProfileJsonView.Normal.class})
	private Long deviceId;
	
	@JsonView({ProfileJsonView.Normal.class})
	private int deviceOutlet;
	
	@JsonView({ProfileJsonView.Normal.class})
	private boolean available = false;
	
	/**
	 * A fresh object has deviceId -1, deviceOutlet 1, connectType equal to UPS.ordinal(),
	 * powerSupplyId 0 and available false. JPA and Jackson both build instances through this
	 * constructor.
	 */
	public DbVMwarePowerSupplyConfiguration() {
		this.deviceId = -1l;
		this.deviceOutlet = 1;
		this.connectType = VmwarePowerSupplyConnectType.UPS.ordinal();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getVmwareConfigurationId() {
		return vmwareConfigurationId;
	}

	public void setVmwareConfigurationId(Long vmwareConfigurationId) {
		this.vmwareConfigurationId = vmwareConfigurationId;
	}

	public int getPowerSupplyId() {
		return powerSupplyId;
	}

	public void setPowerSupplyId(int powerSupplyId) {
		this.powerSupplyId = powerSupplyId;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public int getDeviceOutlet() {
		return deviceOutlet;
	}

	public void setDeviceOutlet(int deviceOutlet) {
		this.deviceOutlet = deviceOutlet;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}
}
