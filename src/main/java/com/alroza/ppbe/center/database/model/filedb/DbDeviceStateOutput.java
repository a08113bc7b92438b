package com.alroza.ppbe.center.database.model.filedb;

import com.alroza.ppbe.center.database.model.field.OutputState;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@Entity
@Table(name = "DB_DEVICE_STATE_OUTPUT")
public class DbDeviceStateOutput {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	private Long deviceId;

	private OutputState
		state;

	private Float
		volt, voltP2, voltP3, 
		freq, freqP2, freqP3,
		loadCurrentP1, loadCurrentP2, loadCurrentP3;
	
	private Integer
	loadPercentage, loadPercentageP2, loadPercentageP3;
	
	private Float loadCurrent;

	/* Peak load issue and start time (unix time) */
	private Long peakLoadStartTime;
	private Long peakLoadIssueTime;

	private Float peakLoad;
	
	private Float loadCurrentTotal;
	private Float loadCurrentPerHourTotal;
	private Long loadCurrentPerHour;
	private Long loadCurrentPeriod;
	private Integer loadCurrentCount;
	private Integer loadCurrentPerHourCount;

	/* support for x and x-u load */
	private Float xLoad;
	private Float xLoadHourPeriodBase = 0f;
	private Float xuLoad;
	private Float xuLoadHourPeriodBase = 0f;
	
	/**
	 * Constructor
	 */
	public DbDeviceStateOutput() {
		state = OutputState.NORMAL;

		volt = voltP2 = voltP3 = -1f;
		freq = freqP2 = freqP3 = -1f;

		loadPercentage = loadPercentageP2 = loadPercentageP3 = -1;
		loadCurrent = loadCurrentP1 = loadCurrentP2 = loadCurrentP3 = null;		
		loadCurrentTotal = -1f;
		loadCurrentPerHourTotal = -1f;
		loadCurrentPerHour = 0l;
		loadCurrentPeriod = 0l;
		loadCurrentCount = 0;
		loadCurrentPerHourCount = 0;

		peakLoad = -1f;
		xLoad = xuLoad = -1f;
	}

	/**
	 * Get the id
	 * 
	 * @return id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * Set the id
	 * 
	 * @param id - the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Get the device id
	 * 
	 * @return device id
	 */
	public Long getDeviceId() {
		return deviceId;
	}

	/**
	 * Set the device id
	 * 
	 * @param device id
	 */
	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Get the output state
	 * 
	 * @return the output state
	 */
	public OutputState getState() {
		return state;
	}

	/**
	 * Set the output state
	 * 
	 * @param state - the state to set
	 */
	public void setState(OutputState state) {
		this.state = state;
	}

	/**
	 * Get the output voltage
	 * 
	 * @return the voltage
	 */
	public Float getVolt() {
		return volt;
	}

	/**
	 * Set the output voltage
	 * 
	 * @param volt - the output voltage
	 */
	public void setVolt(Float volt) {
		this.volt = volt;
	}

	/**
	 * Get the output voltage
	 * 
	 * @return the voltage
	 */
	public Float getVoltP2() {
		return voltP2;
	}

	/**
	 * Set the output voltage
	 * 
	 * @param volt - the output voltage
	 */
	public void setVoltP2(Float volt) {
		this.voltP2 = volt;
	}

	/**
	 * Get the output voltage
	 * 
	 * @return the voltage
	 */
	public Float getVoltP3() {
		return voltP3;
	}

	/**
	 * Set the output voltage
	 * 
	 * @param volt - the output voltage
	 */
	public void setVoltP3(Float volt) {
		this.voltP3 = volt;
	}

	/**
	 * Get the output frequency
	 * 
	 * @return the frequency
	 */
	public Float getFreq() {
		return freq;
	}

	/**
	 * Set the output frequency
	 * 
	 * @param freq - the frequency to set
	 */
	public void setFreq(Float freq) {
		this.freq = freq;
	}

	/**
	 * Get the output frequency
	 * 
	 * @return the frequency
	 */
	public Float getFreqP2() {
		return freqP2;
	}

	/**
	 * Set the output frequency
	 * 
	 * @param freq - the frequency to set
	 */
	public void setFreqP2(Float freq) {
		this.freqP2 = freq;
	}

	/**
	 * Get the output frequency
	 * 
	 * @return the frequency
	 */
	public Float getFreqP3() {
		return freqP3;
	}

	/**
	 * Set the output frequency
	 * 
	 * @param freq - the frequency to set
	 */
	public void setFreqP3(Float freq) {
		this.freqP3 = freq;
	}
	
	public Integer getLoadPercentage() {
		return loadPercentage;
	}
	
	public void setLoadPercentage(Integer percentage) {
		this.loadPercentage = percentage;
	}

	public Integer getLoadPercentageP2() {
		return loadPercentageP2;
	}
	
	public void setLoadPercentageP2(Integer percentage) {
		this.loadPercentageP2 = percentage;
	}

	public Integer getLoadPercentageP3() {
		return loadPercentageP3;
	}
	
	public void setLoadPercentageP3(Integer percentage) {
		this.loadPercentageP3 = percentage;
	}
	
	/**
	 * Get the output load
	 * 
	 * @return the load
	 */
	public Float getLoadCurrent() {
		return loadCurrent;
	}

	/**
	 * Set the output load
	 * 
	 * @param load - the load to set
	 */
	public void setLoadCurrent(Float load) {
		this.loadCurrent = load;
	}

	/**
	 * Get the output load
	 * 
	 * @return the load
	 */
	public Float getLoadCurrentP1() {
		return loadCurrentP1;
	}

	/**
	 * Set the output load
	 * 
	 * @param load - the load to set
	 */
	public void setLoadCurrentP1(Float load) {
		this.loadCurrentP1 = load;
	}
	
	/**
	 * Get the output load
	 * 
	 * @return the load
	 */
	public Float getLoadCurrentP2() {
		return loadCurrentP2;
	}

	/**
	 * Set the output load
	 * 
	 * @param load - the load to set
	 */
	public void setLoadCurrentP2(Float load) {
		this.loadCurrentP2 = load;
	}
	
	/**
	 * Get the output load
	 * 
	 * @return the load
	 */
	public Float getLoadCurrentP3() {
		return loadCurrentP3;
	}

	/**
	 * Set the output load
	 * 
	 * @param load - the load to set
	 */
	public void setLoadCurrentP3(Float load) {
		this.loadCurrentP3 = load;
	}
	
	/**
	 * Get the output peak load start time (unix time)
	 * 
	 * @return the time
	 */
	public Long getPeakLoadStartTime() {
		return peakLoadStartTime;
	}

	/**
	 * Set the output peak load start time (unix time)
	 * 
	 * @param time - the peak load time to set
	 */
	public void setPeakLoadStartTime(Long time) {
		this.peakLoadStartTime = time;
	}	
	
	/**
	 * Get the output peak load issue time (unix time)
	 * 
	 * @return the time
	 */
	public Long getPeakLoadIssueTime() {
		return peakLoadIssueTime;
	}

	/**
	 * Set the output peak load issue time (unix time)
	 * 
	 * @param time - the peak load time to set
	 */
	public void setPeakLoadIssueTime(Long time) {
		this.peakLoadIssueTime = time;
	}

	/**
	 * Get the output peak load
	 * 
	 * @return the peak load
	 */
	public Float getPeakLoad() {
		return peakLoad;
	}

	/**
	 * Set the output peak load
	 * 
	 * @param peakLoad - the peak load to set
	 */
	public void setPeakLoad(Float peakLoad) {
		this.peakLoad = peakLoad;
	}
	
	/**
	 * is peak load supported?
	 * 
	 * @return true if supported
	 */
	public boolean isPeakLoadSupported() {
		return (peakLoad != -1);
	}

	/**
	 * Get the output load for total count
	 * 
	 * @return the load
	 */
	public Float getLoadCurrentTotal() {
		return loadCurrentTotal;
	}

	/**
	 * Set the output load for total count
	 * 
	 * @param load - the load to set
	 */
	public void setLoadCurrentTotal(Float loadCurrentTotal) {
		this.loadCurrentTotal = loadCurrentTotal;
	}

	/**
	 * Get the output load for the per hour
	 * 
	 * @return the load
	 */
	public Float getLoadCurrentPerHourTotal() {
		return loadCurrentPerHourTotal;
	}

	/**
	 * Set the output load for the per hour
	 * 
	 * @param load - the load to set
	 */
	public void setLoadCurrentPerHourTotal(Float loadCurrentPerHourTotal) {
		if (this.loadCurrentPerHourTotal == -1)
			this.loadCurrentPerHourTotal = loadCurrentPerHourTotal;
		else
			this.loadCurrentPerHourTotal += loadCurrentPerHourTotal;
	}

	/**
	 * Get the last load current per hour
	 * 
	 * @return the load
	 */
	public Long getLoadCurrentPerHour() {
		return loadCurrentPerHour;
	}

	/**
	 * Set the load current per hour
	 * 
	 * @param load - the load to set
	 */
	public void setLoadCurrentPerHour(Long loadCurrentHour) {
		this.loadCurrentPerHour = loadCurrentHour;
	}
	
	/**
	 * Get the last load current period
	 * 
	 * @return the load
	 */
	public Long getLoadCurrentPeriod() {
		return loadCurrentPeriod;
	}

	/**
	 * Set the load current period
	 * 
	 * @param load - the load to set
	 */
	public void setLoadCurrentPeriod(Long loadCurrentPeriod) {
		this.loadCurrentPeriod = loadCurrentPeriod;
	}
	
	/**
	 * Get the total count
	 * 
	 * @return the total count
	 */
	public Integer getLoadCurrentCount() {
		return loadCurrentCount;
	}

	/**
	 * Set the output total count
	 * 
	 */
	public void setLoadCurrentCount() {
		this.loadCurrentCount += 1;
	}

	/**
	 * Get the per-hour count
	 * 
	 * @return the per-hour count
	 */
	public Integer getLoadCurrentPerHourCount() {
		return loadCurrentPerHourCount;
	}

	/**
	 * Set the per-hour count
	 * 
	 */
	public void setLoadCurrentPerHourCount() {
		this.loadCurrentPerHourCount += 1;
	}

	/**
	 * Get x load
	 * 
	 * @return the x load
	 */
	public Float getXLoad() {
		return xLoad;
	}

	/**
	 * Set x load
	 * 
	 * @param xload
	 */
	public void setXLoad(Float xLoad) {
		this.xLoad = xLoad;
	}

	/**
	 * Get x load hour period base
	 * 
	 * @return the x hour period base
	 */
	public Float getXLoadHourPeriodBase() {
		return xLoadHourPeriodBase;
	}

	/**
	 * Set x load hour period base
	 * 
	 * @param xLoadHourPeriodBase
	 */
	public void setXLoadHourPeriodBase(Float xLoadHourPeriodBase) {
		this.xLoadHourPeriodBase = xLoadHourPeriodBase;
	}

	/**
	 * Get x-u load
	 * 
	 * @return the x-u load
	 */
	public Float getXuLoad() {
		return xuLoad;
	}

	/**
	 * Set x-u load
	 * 
	 * @param xuLoad
	 */
	public void setXuLoad(Float xuLoad) {
		this.xuLoad = xuLoad;
	}
	
	/**
	 * Get x-u load hour period base
	 * 
	 * @return the x-u hour period base
	 */
	public Float getXuLoadHourPeriodBase() {
		return xuLoadHourPeriodBase;
	}

	/**
	 * Set x-u load hour period base
	 * 
	 * @param xuLoadHourPeriodBase
	 */
	public void setXuLoadHourPeriodBase(Float xuLoadHourPeriodBase) {
		this.xuLoadHourPeriodBase = xuLoadHourPeriodBase;
	}

	/**
	 * is total load current is available
	 * 
	 * @return true if availabe
	 */
	public boolean isLoadCurrentTotalAvailable() {
		if (loadCurrentTotal >= 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Reset the output total count
	 */
	public void resetLoadCurrentTotalCount() {
		loadCurrentCount = 0;
		loadCurrentTotal = -1f;
	}

	@Transient
	public boolean isXSupported() {
		return (xLoad != -1);
	}
	
	@Transient
	public boolean isXuSupported() {
		return (xuLoad != -1);
	}
	
	/**
	 * is the per-hour load current is available
	 * 
	 * @return true if availabe
	 */
	@Transient
	public boolean isLoadCurrentPerHourTotalAvailable() {
		if (loadCurrentPerHourTotal >= 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Reset the output per-hour count
	 */
	@Transient
	public void resetLoadCurrentPerHourTotalCount() {
		loadCurrentPerHourCount = 0;
		loadCurrentPerHourTotal = -1f;
	}

	/**
	 * Add a polled load (W) to the per-hour (energy) and the period (threshold) totals and counts
	 * 
	 * @param watt - the load
	 */
	public void addLoadCurrent(float watt) {
		setLoadCurrentPerHourTotal(watt);
		setLoadCurrentPerHourCount();
		setLoadCurrentTotal(isLoadCurrentTotalAvailable() ? loadCurrentTotal + watt : watt);
		setLoadCurrentCount();
	}
}
