/*
 * Maps one firmware update attempt to a table row: the device, when it happened, the firmware type
 * and version, whether it succeeded and an error code. It is a plain data holder with no logic,
 * and JAXB can marshal it as a root element.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.core.firmware.model.FirmwareType;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Date;

@XmlRootElement
@Entity
@Table(name = "DB_FIRMWARE_UPDATE_LOG")
public class DbFirmwareUpdateLog {
	// =======================================================
	// Fields
	// =======================================================
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * A boxed Long, unlike the int identifiers in the energy tables, so it can be null when unset.
	 */
	private Long deviceId;
	private Date createDate;
	private FirmwareType firmwareType;
	private String rmcFirmwareVersion;
	/**
	 * Boxed, so a row may hold null when no result was set, apart from true or false.
	 */
	private Boolean updateResult;
	/**
	 * Starts at 0, so a log built without calling the setter stores 0 rather than null; the setter
	 * can still store null.
	 */
	private Integer errorCode = 0;

	// =======================================================
	// Getter/Setter
	// =======================================================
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public FirmwareType getFirmwareType() {
		return firmwareType;
	}

	public void setFirmwareType(FirmwareType firmwareType) {
		this.firmwareType = firmwareType;
	}

	public String getRmcFirmwareVersion() {
		return rmcFirmwareVersion;
	}

	public void setRmcFirmwareVersion(String rmcFirmwareVersion) {
		this.rmcFirmwareVersion = rmcFirmwareVersion;
	}

	public Boolean getUpdateResult() {
		return updateResult;
	}

	public void setUpdateResult(Boolean updateResult) {
		this.updateResult = updateResult;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}
}
