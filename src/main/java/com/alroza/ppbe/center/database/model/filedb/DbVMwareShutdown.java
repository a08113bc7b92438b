/*
 * Links an action id to a VMware device, given by type and id, as one JPA row of
 * DB_VMWARE_SHUTDOWN. It carries invoke, delay, ignore and available settings and is mapped for
 * XML and for JSON under ProfileJsonView.Normal. It has only get/set pairs, and field initializers
 * supply the defaults.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.VMwareDeviceType;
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
@Table(name = "DB_VMWARE_SHUTDOWN")
@JsonIgnoreProperties(ignoreUnknown = true)
public class DbVMwareShutdown {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@JsonView({ ProfileJsonView.Normal.class })
	private Integer actionId;

	@JsonView({ ProfileJsonView.Normal.class })
	private VMwareDeviceType vmwareDeviceType;

	@JsonView({ ProfileJsonView.Normal.class })
	private Long vmwareDeviceId;

	@JsonView({ ProfileJsonView.Normal.class })
	private Boolean invoke = false;

	/**
	 * Starts at -1 and is stored exactly as given; nothing here checks its range.
	 */
	@JsonView({ ProfileJsonView.Normal.class })
	private Long delay = -1l;

	@JsonView({ ProfileJsonView.Normal.class })
	private Boolean ignore = false;

	/**
	 * Unlike invoke and ignore this has no initializer, so isAvailable returns null on a new
	 * instance, and callers that unbox it must check first.
	 */
	@JsonView({ ProfileJsonView.Normal.class })
	private Boolean available;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getActionId() {
		return actionId;
	}

	public void setActionId(Integer actionId) {
		this.actionId = actionId;
	}

	public VMwareDeviceType getVmwareDeviceType() {
		return vmwareDeviceType;
	}

	public void setVmwareDeviceType(VMwareDeviceType vmwareDeviceType) {
		this.vmwareDeviceType = vmwareDeviceType;
	}

	public Long getVmwareDeviceId() {
		return vmwareDeviceId;
	}

	public void setVmwareDeviceId(Long vmwareDeviceId) {
		this.vmwareDeviceId = vmwareDeviceId;
	}

	/**
	 * The is-getters return the wrapper Boolean, so a null passed to a setter or read from the
	 * database comes straight back.
	 */
	public Boolean isInvoke() {
		return invoke;
	}

	public void setInvoke(Boolean invoke) {
		this.invoke = invoke;
	}

	public Long getDelay() {
		return delay;
	}

	public void setDelay(Long delay) {
		this.delay = delay;
	}

	public Boolean isIgnore() {
		return ignore;
	}

	public void setIgnore(Boolean ignore) {
		this.ignore = ignore;
	}

	public Boolean isAvailable() {
		return available;
	}

	public void setAvailable(Boolean available) {
		this.available = available;
	}
}
