/*
 * Collects one device's events into severe, warning and info lists alongside two
 * communication-lost flags, with -1 as the unset device id. Callers fill it through the setters or
 * by adding to the lists the getters return, test it with isEmpty, and reuse it after reset.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.core.xml.facility.structure.EventItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventSummary {
	private Long      deviceId = -1l;
	private Boolean   networkCommLost  = false;
	private Boolean   localCommLost  = false;
    private List<EventItem> severes = new ArrayList<EventItem>();
    private List<EventItem> warnings = new ArrayList<EventItem>();
    private List<EventItem> infos = new ArrayList<EventItem>();
    
	public DeviceEventSummary(){
	}
	
	/**
	 * Installs new lists rather than clearing the old ones, so lists fetched earlier through the
	 * getters keep their contents after a reset.
	 */
	public void reset(){
		this.deviceId     = -1l;
		this.networkCommLost  = false;
		this.localCommLost  = false;
		this.severes      = new ArrayList<EventItem>();
		this.warnings     = new ArrayList<EventItem>();
	    this.infos        = new ArrayList<EventItem>();
	}

	public Boolean getNetworkCommLost() {
		return networkCommLost;
	}
	
	public void setNetworkCommLost(Boolean b) {
		this.networkCommLost = b;
	}


	/**
	 * True only after setLocalCommLost(null); the field starts false and reset puts it back to
	 * false.
	 */
	public boolean isInit(){
		return (localCommLost == null);
	}

	public Boolean isLocalCommLost() {
		return localCommLost;
	}
	
	public void setLocalCommLost(Boolean b) {
		this.localCommLost = b;
	}

	
	public List<EventItem> getSeveres() {
		return severes;
	}

	public void setSeveres(List<EventItem> severes) {
		this.severes = severes;
	}

	public List<EventItem> getWarnings() {
		return warnings;
	}


	public void setWarnings(List<EventItem> warnings) {
		this.warnings = warnings;
	}

	public List<EventItem> getInfos() {
		return infos;
	}

	public void setInfos(List<EventItem> infos) {
		this.infos = infos;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	
	/**
	 * Checks only the three lists, not the flags; a list set to null through a setter makes this
	 * throw.
	 */
	public boolean isEmpty(){
		if (this.severes.isEmpty() && 
		    this.warnings.isEmpty() && 
		    this.infos.isEmpty()){
			return true;
		}
		return false;
	}
}
