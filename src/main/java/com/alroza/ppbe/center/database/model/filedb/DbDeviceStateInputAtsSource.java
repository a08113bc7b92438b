package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.InputState;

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
@Table(name = "DB_DEVICE_STATE_INPUT_ATS_SOURCE")
public class DbDeviceStateInputAtsSource {
	public static final int ATS_SOURCE_A = 1;
	public static final int ATS_SOURCE_B = 2;
	public static final int ATS_SOURCE_MAX = 2;
	
	public static final int ATS_CANT_SWITCH_NONE = 0;
	public static final int ATS_CANT_SWITCH_TO_SOURCE_A = 1;
	public static final int ATS_CANT_SWITCH_TO_SOURCE_B = 2;
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	private Long deviceId;

	@Transient
	protected List<DbDeviceStateInputAtsSourceStatus> sourceStatusList;
	
	private Integer bothSourcePowerFailure;
	private Boolean switchToRedundant;
	private Boolean redundantPowerFailure;
	protected Integer oldATSPreferredSource;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * The constructor.
	 */
	public DbDeviceStateInputAtsSource() {
		sourceStatusList = new ArrayList<>();
		
		bothSourcePowerFailure = com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource.ATS_CANT_SWITCH_NONE;
		switchToRedundant = false;
		redundantPowerFailure = false;
		
		oldATSPreferredSource = -1;
	}
	
	public void initialAtsSource() {
		createSources();
		createSources();
	}

	/**
	 * Set the source status
	 */
	public void setSourceStatusList(List<DbDeviceStateInputAtsSourceStatus> value) {
		sourceStatusList = value;
	}

	/**
	 * Get the source status
	 */
	public List<DbDeviceStateInputAtsSourceStatus> getSourceStatusList() {
		return sourceStatusList;
	}
	
	/**
	 * Return which source can't be switched to when both sources have power failure
	 * 
	 * @return the source that can't be switched to, or none
	 */
	public Integer isBothSourcePowerFailure() {
		return bothSourcePowerFailure;
	}
	
	/**
	 * Return if switch to redundant
	 * 
	 * @return true if switch to redundant
	 */
	public Boolean isSwitchToRedundant() {
		return switchToRedundant;
	}
	
	/**
	 * Return if the redundant source has power failure
	 * 
	 * @return true if the redundant source has power failure
	 */
	public Boolean isRedundantPowerFailure() {
		return redundantPowerFailure;
	}

	/**
	 * Get a source status with id
	 * 
	 * @param id - the id of the source
	 * @return source status
	 */
	public DbDeviceStateInputAtsSourceStatus getSourceStatus(Integer id) {
		for (DbDeviceStateInputAtsSourceStatus sourceStatus : getSourceStatusList()) {
			if (sourceStatus.getSourceId().equals(id)) {
				return sourceStatus;
			}
		}
		
		return null;
	}

	/**
	 * Create a source status and append into the list
	 * 
	 * @return the source status
	 */
	public synchronized DbDeviceStateInputAtsSourceStatus createSources() {
		if (sourceStatusList.size() < 2) {
			DbDeviceStateInputAtsSourceStatus additionalSource;
			
			additionalSource = new DbDeviceStateInputAtsSourceStatus(sourceStatusList.size()+1);
			
			sourceStatusList.add(additionalSource);
			
			return additionalSource;
		}

		return null;
	}

	/**
	 * Get the current source status
	 * 
	 * @return the current source status
	 */
	public DbDeviceStateInputAtsSourceStatus getCurrentSourceStatus() {
		for (DbDeviceStateInputAtsSourceStatus sourceStatus : sourceStatusList) {
			if (sourceStatus.isSelected()) {
				return sourceStatus;
			}
		}

		return null;
	}
	
	/**
	 * Get a different source status
	 * 
	 * @return a different source status
	 */
	private DbDeviceStateInputAtsSourceStatus getAnotherSourceStatus() {
		DbDeviceStateInputAtsSourceStatus currentSourceStatus;

		currentSourceStatus = getCurrentSourceStatus();
		if (currentSourceStatus == null) {
			return null;
		}

		for (DbDeviceStateInputAtsSourceStatus sourceStatus : sourceStatusList) {
			if (!sourceStatus.isSelected() && !sourceStatus.getSourceId().equals(currentSourceStatus.getSourceId())) {
				return sourceStatus;
			}
		}

		return null;
	}

	/**
	 * Is this ATS in prefer mode?
	 * 
	 * @return true if in the prefer mode
	 */
	public Boolean isPreferMode() {
		/* Check if any prefer source */
		boolean preferredSource;
		preferredSource = false;
		
		for (DbDeviceStateInputAtsSourceStatus sourceStatus : getSourceStatusList()) {
			if (sourceStatus.isPreferred()) {
				preferredSource = true;
				break;
			}
		}
		
		return preferredSource;
	}

	/**
	 * Check if the redundant source has power failure
	 */
	public void checkRedundantPowerFailure() {
		DbDeviceStateInputAtsSourceStatus currentSourceStatus, anotherSourceStatus;
		
		currentSourceStatus = getCurrentSourceStatus();
		anotherSourceStatus = getAnotherSourceStatus();
		
		if (currentSourceStatus == null || anotherSourceStatus == null) {
			redundantPowerFailure = false;
			return;
		}
		
		if (currentSourceStatus.getStatus() != InputState.POWER_FAILURE && anotherSourceStatus.getStatus() == InputState.POWER_FAILURE) {
			/* power fail */
			redundantPowerFailure = true;
		}
		else {
			/* power normal */
			redundantPowerFailure = false;
		}
	}
	
	/**
	 * Check if the ATS has switched to the redundant source
	 * 
	 * @param selectedChange true if the selected flag has updated
	 * @param preferChange true if the prefer flag has updated
	 */
	public void checkSwitchToRedundant(Boolean selectedChange, Boolean preferChange) {
		DbDeviceStateInputAtsSourceStatus currentSourceStatus, anotherSourceStatus;
		
		currentSourceStatus = getCurrentSourceStatus();
		anotherSourceStatus = getAnotherSourceStatus();
		
		boolean switchToRedundant = false;
				
		if (currentSourceStatus == null || anotherSourceStatus == null) {
			switchToRedundant = false;
		}
		else if (isPreferMode()) {
			/* prefer mode */
			if (!currentSourceStatus.isPreferred() && currentSourceStatus.getStatus() != InputState.POWER_FAILURE && anotherSourceStatus.getStatus() == InputState.POWER_FAILURE) {
				switchToRedundant = true;
			}
			else if (selectedChange != true && preferChange != true) {
				switchToRedundant = this.switchToRedundant;
			}
		}
		else {
			/* non-prefer mode */
			if (selectedChange && !(currentSourceStatus.getStatus() == InputState.POWER_FAILURE) && anotherSourceStatus.getStatus() == InputState.POWER_FAILURE) {
				switchToRedundant = true;
			}
			else if (anotherSourceStatus.getStatus() == InputState.POWER_FAILURE) {
				/* keep the previous state if redundant is in the power failure */
				switchToRedundant = this.switchToRedundant;
			}
			else {
				switchToRedundant = false;
			}
		}

		this.switchToRedundant = switchToRedundant;
	}

	/**
	 * Check if both source has power failure
	 */
	public void checkBothSourcePowerFailure() {
		DbDeviceStateInputAtsSourceStatus currentSourceStatus, anotherSourceStatus;
		
		int result = com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource.ATS_CANT_SWITCH_NONE;
		
		currentSourceStatus = getCurrentSourceStatus();
		anotherSourceStatus = getAnotherSourceStatus();
				
		if (currentSourceStatus == null || anotherSourceStatus == null) {
			result = com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource.ATS_CANT_SWITCH_NONE;
		}
		else if (currentSourceStatus.getStatus() == InputState.POWER_FAILURE && anotherSourceStatus.getStatus() == InputState.POWER_FAILURE) {
			/* both in power failure */
			if (currentSourceStatus.getSourceId() == com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource.ATS_SOURCE_A) {
				result = com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource.ATS_CANT_SWITCH_TO_SOURCE_B;
			}
			else {
				result = com.alroza.ppbe.center.database.model.filedb.DbDeviceStateInputAtsSource.ATS_CANT_SWITCH_TO_SOURCE_A;
			}
		}

		bothSourcePowerFailure = result;
	}

	/**
	 * Store the old ATS prefer source
	 */
	public void storeOldATSPreferredSource() {
		DbDeviceStateInputAtsSourceStatus sourceAStatus, sourceBStatus;
		sourceAStatus = getSourceStatus(DbDeviceStateInputAtsSource.ATS_SOURCE_A);
		sourceBStatus = getSourceStatus(DbDeviceStateInputAtsSource.ATS_SOURCE_B);
		
		if (sourceAStatus.isPreferred()) {
			oldATSPreferredSource = DbDeviceStateInputAtsSource.ATS_SOURCE_A;
		}
		else if (sourceBStatus.isPreferred()) {
			oldATSPreferredSource = DbDeviceStateInputAtsSource.ATS_SOURCE_B;
		}
		else {
			oldATSPreferredSource = DbDeviceStateInputAtsSource.ATS_CANT_SWITCH_NONE;
		}
	}

	/**
	 * Get the old ATS prefer source
	 * 
	 * @return the old ATS prefer source
	 */
	public String getOldATSPreferredSourceKey() {
		String oldATSPrefer = "";

		if (oldATSPreferredSource == DbDeviceStateInputAtsSource.ATS_SOURCE_A) {
			oldATSPrefer = "source_a__system_logs";
		}
		else if (oldATSPreferredSource == DbDeviceStateInputAtsSource.ATS_SOURCE_B) {
			oldATSPrefer = "source_b__system_logs";
		}
		else if (oldATSPreferredSource == DbDeviceStateInputAtsSource.ATS_CANT_SWITCH_NONE) {
			oldATSPrefer = "none__system_logs";
		}

		return oldATSPrefer;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}
}
