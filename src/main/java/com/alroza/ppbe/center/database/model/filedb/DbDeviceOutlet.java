/*
 * A JPA entity for table DB_DEVICE_OUTLET, also a JAXB root element, that holds the state of one
 * outlet of a device. Besides its bank, phase and outlet ids, it stores on/surge/ncl flags, energy
 * and peak load, current, thresholds and SNMP index values. The constructor seeds most numeric
 * fields with -1, which the code reads as unknown or unsupported. Null-guarded getters turn a null
 * back into that sentinel, and the support and availability checks test against it. The on, ncl,
 * surge and handleable flags each have two readers that differ on null, and isNcl also takes
 * isNonCriticalLoad into account.
 */
package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.LoadState;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_OUTLET")
public class DbDeviceOutlet {

	/**
	 * Identity column filled by the database on insert; null until the row is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private Long deviceId;

	private Integer bankId;

	private Integer outletId;

	private Boolean outletOn;

	private Boolean snmpOutletOn;

	private Boolean ncl;

	private Boolean surge;

	private Long energyLoadPeriod;

	/**
	 * -1.0f is the sentinel that isEnergyLoadSupported treats as unsupported.
	 */
	private Float energyLoad = -1.0f;

	private Long peakLoadStartTime;

	private Long peakLoadIssueTime;

	private Float peakLoad;

	private LoadState currentStatusOfOutlet;

	private Float currentOutletOutputLoadInVa;

	private Float currentOutletOutputLoadInWatt;

	private Long highThreshold;

	private Long lowThreshold;

	private Boolean handleable;

	/**
	 * Starts at 0, not at the -1 sentinel used by the load fields, and neither of these two
	 * getters guards against null.
	 */
	private Float energyLoadHourPeriodBase = 0.f;
	
	private Long energyLoadPerHour = 0L;

	private Integer phaseId;

	private Float outputCurrent;

	private Integer overload;

	private Integer nearOverload;

	private Integer lowLoad;

	private Integer snmpOutletCtrlAppendix;

	private Integer snmpOutletLoadThresholdAppendix;

	private Integer outletOverloadLimit;

	/**
	 * When non-null, isNcl() returns this in place of ncl; null makes isNcl() fall back to ncl.
	 */
	private Boolean isNonCriticalLoad;

	/**
	 * Seeds defaults: -1 for bank, phase, loads, current, thresholds and SNMP values means unknown
	 * or unsupported, outletId starts at 1, the flags start false, and snmpOutletOn is left null.
	 */
	public DbDeviceOutlet() {
		this.outletOn = false;
		this.surge = false;
		this.ncl = false;
		this.snmpOutletOn = null;
		this.outletId = 1;
		this.bankId = -1;
		this.phaseId = -1;
		this.energyLoad = -1.0f;
		this.peakLoad = -1.0f;
		this.outputCurrent = -1.0f;
		this.currentOutletOutputLoadInVa = -1.0f;
		this.currentOutletOutputLoadInWatt = -1.0f;
		this.highThreshold = -1L;
		this.lowThreshold = -1L;
		this.handleable = false;
		this.energyLoadPerHour = 0L;
		this.snmpOutletCtrlAppendix = -1;
		this.snmpOutletLoadThresholdAppendix = -1;
		this.outletOverloadLimit = -1;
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

	public Integer getBankId() {
		// JPA loading a NULL column overwrites the constructor default with null, so the getter
		// re-applies -1; the same rule holds in the other null-guarded getters.
		if (this.bankId == null) {
			return -1;
		}
		return bankId;
	}

	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}

	public Boolean isOutletOn() {
		return outletOn;
	}

	public void setOutletOn(Boolean outletOn) {
		this.outletOn = outletOn;
	}
	
	public Boolean isSnmpOutletOn() {
		return snmpOutletOn;
	}

	public void setSnmpOutletOn(Boolean snmpOutletOn) {
		this.snmpOutletOn = snmpOutletOn;
	}

	public Boolean isNcl() {
		// This getter mutates state: a null ncl is replaced with false, so a later getNcl()
		// returns false instead of null.
		if(this.ncl == null)
			this.ncl = false;

		// isNonCriticalLoad takes precedence whenever it is set; for example, ncl = true with
		// isNonCriticalLoad = false returns false.
		if (this.isNonCriticalLoad == null)
			return ncl;

		return this.isNonCriticalLoad();
	}

	public void setNcl(Boolean ncl) {
		this.ncl = ncl;
	}

	public Boolean isSurge() {
		// Null reads as false here, while getSurge() returns the raw field.
		if(this.surge == null)
			return false;
		return surge;
	}

	public void setSurge(Boolean surge) {
		this.surge = surge;
	}

	public Long getEnergyLoadPeriod() {
		return energyLoadPeriod;
	}

	public void setEnergyLoadPeriod(Long energyLoadPeriod) {
		this.energyLoadPeriod = energyLoadPeriod;
	}

	public Float getEnergyLoad() {
		if(this.energyLoad == null)
			return -1.0f;
		return energyLoad;
	}

	public void setEnergyLoad(Float energyLoad) {
		this.energyLoad = energyLoad;
	}

	public Long getPeakLoadStartTime() {
		return peakLoadStartTime;
	}

	public void setPeakLoadStartTime(Long peakLoadStartTime) {
		this.peakLoadStartTime = peakLoadStartTime;
	}

	public Long getPeakLoadIssueTime() {
		return peakLoadIssueTime;
	}

	public void setPeakLoadIssueTime(Long peakLoadIssueTime) {
		this.peakLoadIssueTime = peakLoadIssueTime;
	}

	public Float getPeakLoad() {
		if(this.peakLoad == null)
			return -1.0f;
		return peakLoad;
	}

	public void setPeakLoad(Float peakLoad) {
		this.peakLoad = peakLoad;
	}

	public LoadState getCurrentStatusOfOutlet() {
		return currentStatusOfOutlet;
	}

	public void setCurrentStatusOfOutlet(LoadState currentStatusOfOutlet) {
		this.currentStatusOfOutlet = currentStatusOfOutlet;
	}

	public Float getCurrentOutletOutputLoadInVa() {
		// Unlike the watt getter, this has no null guard and can return null.
		return currentOutletOutputLoadInVa;
	}

	public void setCurrentOutletOutputLoadInVa(Float currentOutletOutputLoadInVa) {
		this.currentOutletOutputLoadInVa = currentOutletOutputLoadInVa;
	}

	public Float getCurrentOutletOutputLoadInWatt() {
		if (this.currentOutletOutputLoadInWatt == null)
			return -1.0f;
		return currentOutletOutputLoadInWatt;
	}

	public void setCurrentOutletOutputLoadInWatt(Float currentOutletOutputLoadInWatt) {
		this.currentOutletOutputLoadInWatt = currentOutletOutputLoadInWatt;
	}

	public Long getHighThreshold() {
		return highThreshold;
	}

	public void setHighThreshold(Long highThreshold) {
		this.highThreshold = highThreshold;
	}

	public Long getLowThreshold() {
		return lowThreshold;
	}

	public void setLowThreshold(Long lowThreshold) {
		this.lowThreshold = lowThreshold;
	}

	public Boolean isHandleable() {
		return handleable;
	}

	public void setHandleable(Boolean handleable) {
		this.handleable = handleable;
	}

	public Integer getOutletId() {
		return outletId;
	}

	public void setOutletId(Integer outletId) {
		this.outletId = outletId;
	}

	public boolean isCurrentOutletOutputLoadInWattSupport() {
		// 0xFFFFFFFF is the int -1, which is widened to -1.0f for the comparison, so support is
		// false only when the watt load is -1.0f, including a null that the getter maps to -1.0f;
		// 0 or any other negative value counts as supported.
		return 0xFFFFFFFF != this.getCurrentOutletOutputLoadInWatt().floatValue();
	}

	public Float getEnergyLoadHourPeriodBase() {
		return energyLoadHourPeriodBase;
	}

	public void setEnergyLoadHourPeriodBase(Float energyLoadHourPeriodBase) {
		this.energyLoadHourPeriodBase = energyLoadHourPeriodBase;
	}

	/**
	 * Alias of isOutletOn() that returns the raw field, which may be null.
	 */
	public Boolean getOn() {
		return outletOn;
	}

	/**
	 * Raw field: unlike isNcl(), this ignores isNonCriticalLoad and may return null.
	 */
	public Boolean getNcl() {
		return ncl;
	}

	public Boolean getSurge() {
		return surge;
	}

	public Boolean getHandleable() {
		return handleable;
	}

	public boolean isHighThresholdAvailable() {
		// Any value of 0 or more counts as available, so the -1 default means no threshold is set;
		// a null threshold throws NullPointerException when unboxed.
		return this.highThreshold >= 0;
	}

	public boolean isLowThresholdAvailable() {
		return this.lowThreshold >= 0;
	}

	public boolean isEnergyLoadSupported() {
		// Uses the same -1 test as isCurrentOutletOutputLoadInWattSupport, on energyLoad; through
		// the null-safe getter, a null load also reads as unsupported.
		return 0xFFFFFFFF != this.getEnergyLoad().floatValue();
	}

	public Long getEnergyLoadPerHour() {
		return energyLoadPerHour;
	}

	public void setEnergyLoadPerHour(Long energyLoadPerHour) {
		this.energyLoadPerHour = energyLoadPerHour;
	}

	public Integer getPhaseId() {
		// A NULL phase loaded from the database reads as the -1 sentinel, matching the constructor
		// default.
		if (this.phaseId == null) {
			return -1;
		}
		return phaseId;
	}

	public void setPhaseId(Integer phaseId) {
		this.phaseId = phaseId;
	}

	public Float getOutputCurrent() {
		if(this.outputCurrent == null)
			return -1.0f;
		return outputCurrent;
	}

	public void setOutputCurrent(Float outputCurrent) {
		this.outputCurrent = outputCurrent;
	}

	public Integer getOverload() {
		return overload;
	}

	public void setOverload(Integer overload) {
		this.overload = overload;
	}

	public Integer getNearOverload() {
		return nearOverload;
	}

	public void setNearOverload(Integer nearOverload) {
		this.nearOverload = nearOverload;
	}

	public Integer getLowLoad() {
		return lowLoad;
	}

	public void setLowLoad(Integer lowLoad) {
		this.lowLoad = lowLoad;
	}

	public Integer getSnmpOutletCtrlAppendix() {
		// Null maps to -1, the same default the constructor gives this field.
		if(this.snmpOutletCtrlAppendix == null)
			return -1;
		return snmpOutletCtrlAppendix;
	}

	public void setSnmpOutletCtrlAppendix(Integer snmpOutletCtrlAppendix) {
		this.snmpOutletCtrlAppendix = snmpOutletCtrlAppendix;
	}

	public Integer getSnmpOutletLoadThresholdAppendix() {
		if(this.snmpOutletLoadThresholdAppendix == null)
			return -1;
		return snmpOutletLoadThresholdAppendix;
	}

	public void setSnmpOutletLoadThresholdAppendix(Integer snmpOutletLoadThresholdAppendix) {
		this.snmpOutletLoadThresholdAppendix = snmpOutletLoadThresholdAppendix;
	}

	public Integer getOutletOverloadLimit() {
		if(this.outletOverloadLimit == null)
			return -1;
		return outletOverloadLimit;
	}

	public void setOutletOverloadLimit(Integer outletOverloadLimit) {
		this.outletOverloadLimit = outletOverloadLimit;
	}

	public Boolean isNonCriticalLoad() {
		// Returns the raw value, possibly null; isNcl() checks it to decide whether to use ncl.
		return isNonCriticalLoad;
	}

	/**
	 * Stores the argument as given into isNonCriticalLoad; passing null brings back the ncl
	 * fallback in isNcl().
	 */
	public void setNonCriticalLoad(Boolean isCriticalLoad) {
		this.isNonCriticalLoad = isCriticalLoad;
	}
}
