/*
 * JPA entity mapped to DB_DEVICE_STATE that can also be marshalled by JAXB. It holds one device's
 * state. The scalar flags and counters are columns. The nested input, output, battery, system,
 * PDU, outlet and environment data are transient, in-memory parts. Keep-alive tracking uses a pair
 * of values: initKeepAlive clears both, and isKeepAliveInitiated reports true only once both are
 * set again. The lookups by outlet id and by accessory index return null rather than throwing.
 */
package com.alroza.ppbe.center.database.model.filedb;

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
@Table(name = "DB_DEVICE_STATE")
public class DbDeviceState 
{
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private Long deviceId;
	
	private Integer mst;
	private Integer mdt;
	
	private Boolean beeping;
	private Boolean powerOn;
	private Boolean powerOff;
	private Boolean userAskPowerCtrl;
	
	/**
	 * Starts true from the field initializer, which the constructor does not override, so a new
	 * instance is in the initial state until setInitial(false) is called.
	 */
	private Boolean initial = true;

	private Integer keepAliveBootCount;
	private Long keepAliveUptime;
	
	private Boolean feedOnInitial;
	
	/**
	 * Transient fields are not columns, so this and the following nested objects are not stored
	 * with the row.
	 */
	@Transient
	private DbDeviceStateInput input;
	
	@Transient
	private DbDeviceStateOutput output;
	
	@Transient
	private DbDeviceStateBattery battery;
	
	@Transient
	private DbDeviceStateSystem system;
	
	@Transient
	private DbDeviceStatePduStatus pduStatus;
	
	@Transient
	private List<DbDeviceOutlet> outletList;
	
	@Transient 
	private DbDeviceStateEnvironment environment;
	
	@Transient
	private List<DbDeviceAccessoryEnvironment> accessoryEnvList;

	
	
	/**
	 * Sets non-null defaults for most fields, but powerOn, powerOff, mst, mdt, system and
	 * environment stay null. Callers must therefore null-check getSystem() and getEnvironment().
	 */
	public DbDeviceState()
	{
		beeping = true;
		userAskPowerCtrl = false;
		
		keepAliveBootCount = null;
		keepAliveUptime = null;
		
		feedOnInitial = false;
		
		input = new DbDeviceStateInput();
		output = new DbDeviceStateOutput();
		
		battery = new DbDeviceStateBattery();
		
		pduStatus = new DbDeviceStatePduStatus();
		
		outletList = new ArrayList<DbDeviceOutlet>();
		
		
		environment = null;
		accessoryEnvList = new ArrayList<DbDeviceAccessoryEnvironment>();
	}
	
	/**
	 * Clears both values, so isKeepAliveInitiated() returns false until both are set again.
	 */
	public void initKeepAlive()
	{
		keepAliveBootCount = null;
		keepAliveUptime = null;
	}
	
	public boolean isKeepAliveInitiated()
	{
		// Both values are required: setting only the boot count still yields false.
		if( keepAliveBootCount != null && keepAliveUptime != null)
			return true;
		return false;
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
	
	
	/**
	 * A null mst reads as 0, while getMdt() returns null unchanged.
	 */
	public Integer getMst() {
		if( mst == null )
			return 0;
		
		return mst;
	}

	public void setMst(Integer mst) {
		this.mst = mst;
	}

	public Integer getMdt() {
		return mdt;
	}

	public void setMdt(Integer mdt) {
		this.mdt = mdt;
	}
	
	
	public Boolean getBeeping() {
		return beeping;
	}

	public void setBeeping(Boolean beeping) {
		this.beeping = beeping;
	}

	/**
	 * These Boolean getters return the boxed field as is. powerOn starts null, so unboxing it to a
	 * boolean before it is set throws NullPointerException.
	 */
	public Boolean isPowerOn() {
		return powerOn;
	}

	public void setPowerOn(Boolean powerOn) {
		this.powerOn = powerOn;
	}

	public Boolean isPowerOff() {
		return powerOff;
	}

	public void setPowerOff(Boolean powerOff) {
		this.powerOff = powerOff;
	}

	public Boolean isUserAskPowerCtrl() {
		return userAskPowerCtrl;
	}

	public void setUserAskPowerCtrl(Boolean userAskPowerCtrl) {
		this.userAskPowerCtrl = userAskPowerCtrl;
	}

	
	public DbDeviceStateInput getInput() {
		return input;
	}

	public void setInput(DbDeviceStateInput input) {
		this.input = input;
	}

	public DbDeviceStateOutput getOutput() {
		return output;
	}

	public void setOutput(DbDeviceStateOutput output) {
		this.output = output;
	}

	public DbDeviceStateBattery getBattery() {
		return battery;
	}
	
	public void setBattery(DbDeviceStateBattery battery) {
		this.battery = battery;
	}
	
	public DbDeviceStateSystem getSystem() {
		return system;
	}

	public void setSystem(DbDeviceStateSystem system) {
		this.system = system;
	}
	
	
	public DbDeviceStatePduStatus getPduStatus() {
		return pduStatus;
	}

	public void setPduStatus(DbDeviceStatePduStatus pduStatus) {
		this.pduStatus = pduStatus;
	}
	
	public List<DbDeviceOutlet> getOutletList() {
		return outletList;
	}

	/**
	 * Replaces the list reference; passing null makes getOutletById return null for every id.
	 */
	public void setOutletList(List<DbDeviceOutlet> outlet) {
		this.outletList = outlet;
	}
	
	/**
	 * Linear scan that returns the first outlet whose id matches. For outlets with ids 1, 2 and 3,
	 * asking for 2 returns the second outlet. A null list or no match returns null.
	 */
	public DbDeviceOutlet getOutletById( int outletId )
	{
		if( outletList != null )
		{
			for( DbDeviceOutlet outlet : getOutletList() )
			{
				if( outlet.getOutletId().intValue() == outletId )
					return outlet;
			}
		}
		
		return null;
	}
	
	
	

	public Boolean isInitial() {
		return initial;
	}

	public void setInitial(Boolean initial) {
		this.initial = initial;
	}
	
	

	public Integer getKeepAliveBootCount() 
	{
		return keepAliveBootCount;
	}

	public void setKeepAliveBootCount(Integer keepAliveBootCount) 
	{
		this.keepAliveBootCount = keepAliveBootCount;
	}

	public Long getKeepAliveUptime() {
		return keepAliveUptime;
	}

	public void setKeepAliveUptime(Long keepAliveUptime) 
	{
		this.keepAliveUptime = keepAliveUptime;
	}

	public Boolean getFeedOnInitial() {
		return feedOnInitial;
	}

	public void setFeedOnInitial(Boolean feedOnInitial) 
	{
		this.feedOnInitial = feedOnInitial;
	}

	

	
	public DbDeviceStateEnvironment getEnvironment() 
	{
		return environment;
	}

	public void setEnvironment(DbDeviceStateEnvironment environment) 
	{
		this.environment = environment;
	}

	public List<DbDeviceAccessoryEnvironment> getAccessoryEnvList() 
	{
		return accessoryEnvList;
	}
	

	public DbDeviceAccessoryEnvironment getAccessoryEnvByIndex(int index) 
	{
		// Bounds check yields null instead of an IndexOutOfBoundsException. For example, with two
		// entries, index 2 or -1 returns null, while index 1 returns the second entry.
		if( accessoryEnvList != null && index >= 0 && index < accessoryEnvList.size() )
			return accessoryEnvList.get(index);
		
		return null;
	}
	

	/**
	 * Replaces the list reference; passing null makes getAccessoryEnvByIndex return null for every
	 * index.
	 */
	public void setAccessoryEnvList(List<DbDeviceAccessoryEnvironment> accessoryEnvList)
	{
		this.accessoryEnvList = accessoryEnvList;
	}
}
