/*
 * Holds the list of Outlet entries, each written as a repeated outlet element.
 */
package com.alroza.ppbe.center.core.xml.outletlist.query;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Outlets", propOrder = { "outlet" })
public class Outlets {

	@XmlElement(required = true)
	protected List<Outlet> outlet;

	// Creates the list on first use and returns the live list, so callers add entries to it
	// directly. The class has no setter.
	public List<Outlet> getOutlet() {
		if (outlet == null) {
			outlet = new ArrayList<Outlet>();
		}
		return outlet;
	}

}
