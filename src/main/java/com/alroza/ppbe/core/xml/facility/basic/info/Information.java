package com.alroza.ppbe.core.xml.facility.basic.info;

import com.alroza.ppbe.core.firmware.model.FirmwareType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Basic information of a management card.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"system"})
@XmlRootElement(name = "information")
public class Information {

	protected Information.System system;

	public Information.System getSystem() {
		return system;
	}

	/**
	 * System part of the information: the firmware type of the card.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"devFirmwareType"})
	public static class System {

		protected FirmwareType devFirmwareType;

		public FirmwareType getDevFirmwareType() {
			return devFirmwareType;
		}

	}

}
