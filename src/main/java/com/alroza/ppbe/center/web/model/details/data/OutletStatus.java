/*
 * Pairs an outlet's on/off state with a device name. Its only constructor needs both values, so
 * Java supplies no no-argument form.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class OutletStatus {
	/**
	 * Both fields are package-private, so code in this package can change them without the
	 * setters.
	 */
	boolean outletTurnOn;
	String outletDeviceName;

	public OutletStatus(boolean outletTurnOn, String outletDeviceName) {
		this.outletTurnOn = outletTurnOn;
		this.outletDeviceName = outletDeviceName;
	}

	public boolean isOutletTurnOn() {
		return outletTurnOn;
	}

	public void setOutletTurnOn(boolean outletTurnOn) {
		this.outletTurnOn = outletTurnOn;
	}

	public String getOutletDeviceName() {
		return outletDeviceName;
	}

	public void setOutletDeviceName(String outletDeviceName) {
		this.outletDeviceName = outletDeviceName;
	}
}
