/*
 * Root loadList document: a count llc followed by the Load entries, unmarshalled by field.
 */
package com.alroza.ppbe.core.xml.facility.load.list;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import java.util.ArrayList;
import java.util.List;

/**
 * Load list of an agent, RMC or PDU (probeLoadList, loadlist.xml).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"llc", "load"})
@XmlRootElement(name = "loadList")
public class LoadList {

	protected int llc;
	protected List<Load> load;

	public int getLlc() {
		return llc;
	}

	// Creates the list on first call. Callers get an empty mutable list, not null, when the
	// document has no entries, and whatever they add is kept in this object.
	public List<Load> getLoad() {
		if (load == null) {
			load = new ArrayList<Load>();
		}
		return this.load;
	}

}
