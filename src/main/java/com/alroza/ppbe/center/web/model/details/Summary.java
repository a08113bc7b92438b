/*
 * Collects the summary shown for one device: name, status, location, contact and address, an SNMP
 * id and MIB type, and power figures such as power source, remaining runtime, capacity, outlet
 * counts and current source. Almost every value is preformatted text; only snmpId and mibType are
 * numbers, and both are boxed. Nothing here ties a field to a device kind, so any field a caller
 * leaves unfilled stays null.
 */
package com.alroza.ppbe.center.web.model.details;

import java.util.ArrayList;
import java.util.List;

public class Summary {
	private String name;
	private String status;
	private String location;
	private String contact;
	private String address;
	/**
	 * Boxed, so an unset id stays null instead of reading as 0.
	 */
	private Long snmpId;
	private Integer mibType;
	private String pcAndEquip;
	private String envirSensor;
	private String powerSource;
	private String remainingRuntime;
	private String capacity;
	/**
	 * The outlet total and the on and off counts are independent strings; nothing checks that on
	 * plus off equals the total.
	 */
	private String outlets;
	private String outletOn;
	private String outletOff;
	/**
	 * Starts as an empty list, so the getter returns a list rather than null unless the setter is
	 * given null. The getter hands out this same list, so callers can add names to it directly.
	 */
	private List<String> threePhasePduName = new ArrayList<>();
	private String threePhasePduBank;
	private String currentSource;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Long getSnmpId() {
		return snmpId;
	}

	public void setSnmpId(Long snmpId) {
		this.snmpId = snmpId;
	}

	public Integer getMibType() {
		return mibType;
	}

	public void setMibType(Integer mibType) {
		this.mibType = mibType;
	}

	public String getPcAndEquip() {
		return pcAndEquip;
	}

	public void setPcAndEquip(String pcAndEquip) {
		this.pcAndEquip = pcAndEquip;
	}

	public String getEnvirSensor() {
		return envirSensor;
	}

	public void setEnvirSensor(String envirSensor) {
		this.envirSensor = envirSensor;
	}

	public String getPowerSource() {
		return powerSource;
	}

	public void setPowerSource(String powerSource) {
		this.powerSource = powerSource;
	}

	public String getRemainingRuntime() {
		return remainingRuntime;
	}

	public void setRemainingRuntime(String remainingRuntime) {
		this.remainingRuntime = remainingRuntime;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getOutlets() {
		return outlets;
	}

	public void setOutlets(String outlets) {
		this.outlets = outlets;
	}

	public String getOutletOn() {
		return outletOn;
	}

	public void setOutletOn(String outletOn) {
		this.outletOn = outletOn;
	}

	public String getOutletOff() {
		return outletOff;
	}

	public void setOutletOff(String outletOff) {
		this.outletOff = outletOff;
	}

	public List<String> getThreePhasePduName() {
		return threePhasePduName;
	}

	/**
	 * Stores the given reference without copying it, so the caller's list and this summary share
	 * later changes.
	 */
	public void setThreePhasePduName(List<String> threePhasePduName) {
		this.threePhasePduName = threePhasePduName;
	}

	public String getThreePhasePduBank() {
		return threePhasePduBank;
	}

	public void setThreePhasePduBank(String threePhasePduBank) {
		this.threePhasePduBank = threePhasePduBank;
	}

	public String getCurrentSource() {
		return currentSource;
	}

	public void setCurrentSource(String currentSource) {
		this.currentSource = currentSource;
	}
}
