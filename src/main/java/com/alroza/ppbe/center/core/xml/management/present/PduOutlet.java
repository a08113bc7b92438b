/*
 * Pairs an outlet id with an on flag under field access. Both are primitives, so every marshalled
 * outlet carries both elements, defaulting to 0 and false.
 */
package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PduOutlet", propOrder = { "id", "on" })
public class PduOutlet {

	protected int id;
	protected boolean on;

	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean value) {
		this.on = value;
	}
}
