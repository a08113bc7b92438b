/*
 * Holds the settings marshalled by JAXB as the atsConfig XML element; it has setters only, so
 * values are set before sending and never read back through this class.
 */
package com.alroza.ppbe.core.xml.ats.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Body of the ats.config.setup command.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"connected", "outlet", "atsAddress", "sourceType"})
@XmlRootElement(name = "atsConfig")
public class AtsConfig {

	// As primitives, connected and outlet are always written, as false and 0 when unset;
	// sourceType is omitted when null.
	protected boolean connected;
	protected int outlet;
	protected String atsAddress;
	protected SourceType sourceType;

	public void setConnected(boolean value) {
		this.connected = value;
	}

	public void setOutlet(int value) {
		this.outlet = value;
	}

	public void setAtsAddress(String value) {
		this.atsAddress = value;
	}

	public void setSourceType(SourceType value) {
		this.sourceType = value;
	}

}
