/*
 * Response root successful for the PDU configuration exchange, carrying an optional PduConfig and
 * AtsConfig in that order.
 */
package com.alroza.ppbe.center.core.xml.pdu.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Successful", propOrder = { "pduConfig", "atsConfig" })
@XmlRootElement(name = "successful")
public class Successful {

	// The element names are capitalized, unlike the field names, so the XML must use PduConfig and
	// AtsConfig exactly.
	@XmlElement(name = "PduConfig")
	protected PduConfig pduConfig;
	@XmlElement(name = "AtsConfig")
	protected AtsConfig atsConfig;

	public PduConfig getPduConfig() {
		return pduConfig;
	}

	public void setPduConfig(PduConfig value) {
		this.pduConfig = value;
	}

	public AtsConfig getAtsConfig() {
		return atsConfig;
	}

	public void setAtsConfig(AtsConfig value) {
		this.atsConfig = value;
	}

}
