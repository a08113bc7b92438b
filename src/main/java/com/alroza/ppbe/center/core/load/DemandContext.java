package com.alroza.ppbe.center.core.load;

/**
 * What a load demand sent to a device carries (CenterManager.addFacilityLoad/modifyFacilityLoad):
 * the load's address, name, location, contact and outlet (-1: keep the load's own outlet), and
 * whether the load is a piece of equipment or a client (with its power supply id).
 */
public class DemandContext {

	boolean equipment;
	private Integer powerSupplyId;
	private int outletId = -1;
	private String ip;
	private String name;
	private String location;
	private String contact;

	public boolean isClient() {
		return !equipment;
	}

	public Integer getPowerSupplyId() {
		return powerSupplyId;
	}

	public int getOutletId() {
		return outletId;
	}

	public String getIp() {
		return ip;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getContact() {
		return contact;
	}
}
