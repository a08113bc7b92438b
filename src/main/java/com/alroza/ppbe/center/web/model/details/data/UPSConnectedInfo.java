/*
 * One end of a UPS link, as an address string and an outlet string, each null until set.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class UPSConnectedInfo {
	private String address;
	private String outlet;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOutlet() {
		return outlet;
	}

	public void setOutlet(String outlet) {
		this.outlet = outlet;
	}
}
