/*
 * Holds a device's environment-sensor readings and alarm flags as a JPA entity in table
 * DB_DEVICE_STATE_ENVIRONMENT, which can also be marshalled as a JAXB root element. A
 * missed-response counter is raised by one step at a time up to a cap and is reported as lost only
 * when it reaches that cap. A reset call clears the counter. A list of contact objects is kept
 * only in memory and can be searched by position or by an accessory id pair.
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
@Table(name = "DB_DEVICE_STATE_ENVIRONMENT")
public class DbDeviceStateEnvironment 
{
	/**
	 * With this set to 3, the device counts as lost only after three misses in a row, and the
	 * counter never goes past 3.
	 */
	public static final int NO_RESPONSE_MAX_NUMBER = 3;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	private Long deviceId;
	
	// number of consecutive missed responses, capped at NO_RESPONSE_MAX_NUMBER
	private Integer environmentLost = 0;
	
	/**
	 * Both readings start at -1 and keep that value until a setter is called.
	 */
	private Integer temperature = -1;
	private Integer humidity = -1;
	private Boolean highTemperature = false;
	private Boolean lowTemperature = false;
	private Boolean highHumidity = false;
	private Boolean lowHumidity = false;
	
	private Boolean showMessageTip = true;
	
	/**
	 * Not persisted, so every new or loaded object starts with an empty list until setContactList
	 * replaces it.
	 */
	@Transient
	private List<DbDeviceStateEnvironmentContact> contactList = new ArrayList<DbDeviceStateEnvironmentContact>();

	
	/**
	 * Clears only the four limit flags; the readings, the lost counter and the contacts keep their
	 * values.
	 */
	public void resetState()
	{
		highTemperature = false;
		lowTemperature = false;
		highHumidity = false;
		lowHumidity = false;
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
	 * With the cap at 3, counts 0, 1 and 2 return false and a count of 3 returns true.
	 */
	public boolean isEnvironmentLost() {
		if( environmentLost >= NO_RESPONSE_MAX_NUMBER )
			return true;
		
		return false;
	}
	
	/**
	 * Call once for each missed response. Starting from 0, three calls give 3, and a fourth call
	 * leaves it at 3, so the counter cannot grow without bound.
	 */
	public void setEnvironmentLost() {
		if( this.environmentLost < NO_RESPONSE_MAX_NUMBER )
			this.environmentLost++;
	}
	
	/**
	 * Passing true does nothing; passing false sets the counter back to 0, so one reply clears all
	 * earlier misses.
	 */
	public void setEnvironmentLost(boolean value) {
		if( ! value )
			this.environmentLost = 0;		
	}

	
	public Integer getTemperature() {
		return temperature;
	}

	public void setTemperature(Integer temperature) {
		this.temperature = temperature;
	}

	public Integer getHumidity() {
		return humidity;
	}

	public void setHumidity(Integer humidity) {
		this.humidity = humidity;
	}

	public Boolean isHighTemperature() {
		return highTemperature;
	}

	public void setHighTemperature(Boolean highTemperature) {
		this.highTemperature = highTemperature;
	}

	public Boolean isLowTemperature() {
		return lowTemperature;
	}

	public void setLowTemperature(Boolean lowTemperature) {
		this.lowTemperature = lowTemperature;
	}

	public Boolean isHighHumidity() {
		return highHumidity;
	}

	public void setHighHumidity(Boolean highHumidity) {
		this.highHumidity = highHumidity;
	}

	public Boolean isLowHumidity() {
		return lowHumidity;
	}

	public void setLowHumidity(Boolean lowHumidity) {
		this.lowHumidity = lowHumidity;
	}

	
	/**
	 * Returns the stored list itself, so a caller that adds to or removes from it changes this
	 * object's contacts.
	 */
	public List<DbDeviceStateEnvironmentContact> getContactList() {
		return contactList;
	}
	
	/**
	 * Returns null instead of throwing when the index is negative, is past the end, or when the
	 * list was set to null.
	 */
	public DbDeviceStateEnvironmentContact getContactByIndex( int index )
	{
		if( contactList != null && index >= 0 && index < contactList.size() )
			return contactList.get(index);
		
		return null;
	}

	/**
	 * Scans the list in order and returns the first contact whose accessory id and accessory cs id
	 * both match. Entries with either id null are skipped, and null is returned when nothing
	 * matches. The ids are compared through longValue, so equal values match even when they are
	 * held in different Long objects.
	 */
	public DbDeviceStateEnvironmentContact getContactByAccessoryIndex( long accessoryId, long accessoryCsId )
	{
		if( contactList != null )
		{
			for(int i = 0; i < contactList.size(); i++ )
			{
				if( contactList.get(i).getAccessoryId() != null &&
					contactList.get(i).getAccessoryCsId() != null &&
					contactList.get(i).getAccessoryId().longValue() == accessoryId &&
					contactList.get(i).getAccessoryCsId().longValue() == accessoryCsId)
				{
					return contactList.get(i);
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Keeps a reference to the given list, not a copy. Null is accepted, and both lookups then
	 * return null.
	 */
	public void setContactList(List<DbDeviceStateEnvironmentContact> contacts)
	{
		this.contactList = contacts;
	}


	public Boolean isShowMessageTip() {
		return showMessageTip;
	}


	public void setShowMessageTip(Boolean showMessageTip) {
		this.showMessageTip = showMessageTip;
	}
}
