/*
 * Pairs an action id and connect type with a configuration id, a triggered flag and a description,
 * as one JPA row of DB_VMWARE_SHUTDOWN_EVENT_CONFIGURATION. It is mapped for XML and for JSON
 * under ProfileJsonView.Normal and has only get/set pairs.
 */
package com.alroza.ppbe.center.database.model.filedb;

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
@Table(name = "DB_VMWARE_SHUTDOWN_EVENT_CONFIGURATION")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareShutdownEventConfiguration {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	@JsonView({ProfileJsonView.Normal.class})
	private Long vmwareConfigurationId; 
	
	/**
	 * actionId and connectType are primitive ints, so both read 0 on a new instance and can never
	 * be null, unlike the Long configuration id.
	 */
	@JsonView({ProfileJsonView.Normal.class})
	private int actionId;
	
	@JsonView({ProfileJsonView.Normal.class})
	private int connectType;
	
	/**
	 * Starts false, and setTriggered is the only method here that changes it.
	 */
	@JsonView({ProfileJsonView.Normal.class})
	private boolean triggered = false;
	
	/**
	 * Null until set, and stored exactly as given.
	 */
	@JsonView({ProfileJsonView.Normal.class})
	private String description;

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

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public boolean isTriggered() {
		return triggered;
	}

	public void setTriggered(boolean triggered) {
		this.triggered = triggered;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
