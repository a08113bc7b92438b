package com.alroza.ppbe.core.xml.facility.load.adjust;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Reply to a load adjustment: the id of the load.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"loadId"})
@XmlRootElement(name = "successful")
public class Successful {

	protected Integer loadId;

	public Integer getLoadId() {
		return loadId;
	}

}
