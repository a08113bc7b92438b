/*
 * Root element loadAdjust wrapping a single Load, marshalled by field. With no load set, the root
 * is written with no child element.
 */
package com.alroza.ppbe.core.xml.facility.load.adjust;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Body of facility.load.adjust (local/rest/v1/connected/equipment/load_adjust).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"load"})
@XmlRootElement(name = "loadAdjust")
public class LoadAdjust {

	protected Load load;

	public void setLoad(Load value) {
		this.load = value;
	}

}
