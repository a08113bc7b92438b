/*
 * Maps a firmware release record to a table row: its firmware type, a version string, up to five
 * firmware file names and a release note. It holds no logic. Each field is read and written
 * through its plain getter and setter, and JAXB can marshal it as a root element.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.core.firmware.model.FirmwareType;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_FIRMWARE_INFO")
public class DbFirmwareInfo {
	// =======================================================
   //  Fields
   // =======================================================
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
   
	/**
	 * No column annotations here, so each field maps to a column under the provider's default
	 * naming and length.
	 */
	private FirmwareType firmwareType;
	private String rmcFirmwareVersion;
	/**
	 * Five fixed name slots rather than a collection; each may be null, and nothing here checks
	 * that earlier slots are filled first.
	 */
	private String firmwareFileName1;
	private String firmwareFileName2;
	private String firmwareFileName3;
	private String firmwareFileName4;
	private String firmwareFileName5;
	private String releaseNote;
	
   // =======================================================
   //  Getter/Setter
   // =======================================================
	public Long getId() {
		// Null until the entity is persisted, since the identity column has the database assign it
		// on insert.
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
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
	
	public String getFirmwareFileName1() {
		return firmwareFileName1;
	}
	
	public void setFirmwareFileName1(String firmwareFileName1) {
		this.firmwareFileName1 = firmwareFileName1;
	}
	
	public String getFirmwareFileName2() {
		return firmwareFileName2;
	}

	public void setFirmwareFileName2(String firmwareFileName2) {
		this.firmwareFileName2 = firmwareFileName2;
	}

	public String getFirmwareFileName3() {
		return firmwareFileName3;
	}

	public void setFirmwareFileName3(String firmwareFileName3) {
		this.firmwareFileName3 = firmwareFileName3;
	}

	public String getFirmwareFileName4() {
		return firmwareFileName4;
	}

	public void setFirmwareFileName4(String firmwareFileName4) {
		this.firmwareFileName4 = firmwareFileName4;
	}

	public String getFirmwareFileName5() {
		return firmwareFileName5;
	}

	public void setFirmwareFileName5(String firmwareFileName5) {
		this.firmwareFileName5 = firmwareFileName5;
	}

	public String getReleaseNote() {
		return releaseNote;
	}

	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}

}
