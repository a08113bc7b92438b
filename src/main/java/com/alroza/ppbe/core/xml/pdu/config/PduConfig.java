/*
 * Root element pduConfig, written after callers use the three setters. connected and outlet are
 * primitives, so they are always marshalled, as false and 0 if never set; a null pduAddress is
 * left out.
 */
package com.alroza.ppbe.core.xml.pdu.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Body of the pdu.config.setup command.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"connected", "outlet", "pduAddress"})
@XmlRootElement(name = "pduConfig")
public class PduConfig {

	protected boolean connected;
	protected int outlet;
	protected String pduAddress;

	public void setConnected(boolean value) {
		this.connected = value;
	}

	public void setOutlet(int value) {
		this.outlet = value;
	}

	public void setPduAddress(String value) {
		this.pduAddress = value;
	}

}
