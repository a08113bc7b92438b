/*
 * Response root successful for the outlet list query, holding an Outlets wrapper. getOutlets
 * returns null when the response had no outlets element, unlike Outlets.getOutlet, which never
 * returns null.
 */
package com.alroza.ppbe.center.core.xml.outletlist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Successful", propOrder = { "outlets" })
@XmlRootElement(name = "successful")
public class Successful {

	protected Outlets outlets;

	public Outlets getOutlets() {
		return outlets;
	}

	public void setOutlets(Outlets value) {
		this.outlets = value;
	}

}
