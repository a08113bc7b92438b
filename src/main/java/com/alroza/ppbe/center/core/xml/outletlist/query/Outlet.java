/*
 * One entry in an outlet list response, written with its four child elements in the propOrder
 * sequence.
 */
package com.alroza.ppbe.center.core.xml.outletlist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Outlet", propOrder = { "outletId", "ncl", "surge", "imagePath" })
public class Outlet {

	// The first three fields are primitives, so absent elements unmarshal as 0 or false and are
	// always written. imagePath is left out of the output when null.
	protected int outletId;

	protected boolean ncl;

	protected boolean surge;

	protected String imagePath;

	public int getOutletId() {
		return outletId;
	}

	public void setOutletId(int value) {
		this.outletId = value;
	}

	public boolean isNcl() {
		return ncl;
	}

	public void setNcl(boolean value) {
		this.ncl = value;
	}

	public boolean isSurge() {
		return surge;
	}

	public void setSurge(boolean value) {
		this.surge = value;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

}
