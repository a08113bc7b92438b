/*
 * Holds one bank's load readings and threshold counters for a device as a JPA entity in table
 * DB_DEVICE_STATE_BANK_STATUS, which can also be marshalled as a JAXB root element. Each field has
 * a plain getter and setter. The only logic is in the threshold appendix getter, which returns a
 * number instead of null.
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
@Table(name = "DB_DEVICE_STATE_BANK_STATUS")
public class DbDeviceStateBankStatus 
{
	/**
	 * With IDENTITY generation the database assigns this on insert, so a new object holds null
	 * here until it is saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	/**
	 * Links the row to its device by a plain id value, not a mapped relationship, so no device
	 * object is loaded with it.
	 */
	private Long deviceId;
	
	private Integer bankId;
	/**
	 * These three fields are protected while the rest are private, so subclasses and classes in
	 * this package can reach them without going through the accessors.
	 */
	protected LoadState loadState;
	protected Float loadCurrent;
	protected Float loadWatt;
	
	private Float outputVoltage;
	private Integer overload;
	private Integer nearOverload;
	private Integer lowLoad;
	
	private Integer snmpBankLoadThresholdAppendix;
		

	
	public Long getId() 
	{
		return id;
	}
	public void setId(Long id) 
	{
		this.id = id;
	}
	
	public Long getDeviceId() 
	{
		return deviceId;
	}
	
	public void setDeviceId(Long deviceId) 
	{
		this.deviceId = deviceId;
	}
	
	public LoadState getLoadState() 
	{
		return loadState;
	}
	public void setLoadState(LoadState loadState) 
	{
		this.loadState = loadState;
	}
	
	public Float getLoadCurrent() 
	{
		return loadCurrent;
	}
	
	public void setLoadCurrent(Float loadCurrent) 
	{
		this.loadCurrent = loadCurrent;
	}
	
	public Float getLoadWatt() 
	{
		return loadWatt;
	}
	
	public void setLoadWatt(Float loadWatt)
	{
		this.loadWatt = loadWatt;
	}
	
	
	public Integer getBankId() 
	{
		return bankId;
	}
	
	public void setBankId(Integer bankId)
	{
		this.bankId = bankId;
	}
	
	
	public Float getOutputVoltage() {
		return outputVoltage;
	}
	public void setOutputVoltage(Float outputVoltage) {
		this.outputVoltage = outputVoltage;
	}
	
	public Integer getOverload() 
	{
		return overload;
	}
	public void setOverload(Integer overload) 
	{
		this.overload = overload;
	}
	
	public Integer getNearOverload() {
		return nearOverload;
	}
	public void setNearOverload(Integer nearOverload) {
		this.nearOverload = nearOverload;
	}
	
	
	public Integer getLowLoad() 
	{
		return lowLoad;
	}
	public void setLowLoad(Integer lowLoad) 
	{
		this.lowLoad = lowLoad;
	}
	
	
	public Integer getSnmpBankLoadThresholdAppendix() {
		
		// An unset appendix comes back as -1, whether the object is new or a null was stored. For
		// example, unset gives -1 and a stored 5 gives 5.
		if( snmpBankLoadThresholdAppendix == null )
			return -1;
		
		return snmpBankLoadThresholdAppendix;
	}
	
	/**
	 * A null passed here is stored as is; only the getter turns it into -1.
	 */
	public void setSnmpBankLoadThresholdAppendix(Integer snmpBankLoadThresholdAppendix) {
		this.snmpBankLoadThresholdAppendix = snmpBankLoadThresholdAppendix;
	}
}
