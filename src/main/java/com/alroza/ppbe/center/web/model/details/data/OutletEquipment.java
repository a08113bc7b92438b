/*
 * Describes an outlet's equipment with six text fields: name, address, contact, location, status
 * and type. OutletSummary pairs it with an OutletParent. Each field is null until set, and nothing
 * is validated.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class OutletEquipment {
	private String name;
	private String address;
	private String contact;
	private String location;
	private String status;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
