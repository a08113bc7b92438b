/*
 * Records three UPS links: to a PDU, and to source A and source B of an ATS. Each link is a
 * UPSConnectedInfo holding an address and an outlet, and any of the three may be null if it was
 * never filled in.
 */
package com.alroza.ppbe.center.web.model.details;

import com.alroza.ppbe.center.web.model.details.data.UPSConnectedInfo;

public class UPS {
	private UPSConnectedInfo pduWithUPS;
	private UPSConnectedInfo atsSourceAWithUPS;
	private UPSConnectedInfo atsSourceBWithUPS;

	public UPSConnectedInfo getPduWithUPS() {
		return pduWithUPS;
	}

	public void setPduWithUPS(UPSConnectedInfo pduWithUPS) {
		this.pduWithUPS = pduWithUPS;
	}

	public UPSConnectedInfo getAtsSourceAWithUPS() {
		return atsSourceAWithUPS;
	}

	public void setAtsSourceAWithUPS(UPSConnectedInfo atsSourceAWithUPS) {
		this.atsSourceAWithUPS = atsSourceAWithUPS;
	}

	public UPSConnectedInfo getAtsSourceBWithUPS() {
		return atsSourceBWithUPS;
	}

	public void setAtsSourceBWithUPS(UPSConnectedInfo atsSourceBWithUPS) {
		this.atsSourceBWithUPS = atsSourceBWithUPS;
	}
}
