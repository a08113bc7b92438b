/*
 * Pairs an integer id with a SourceState under field-based JAXB binding. The id is a primitive, so
 * it is always written and is 0 by default; a null state is left out.
 */
package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AtsSource", propOrder = { "id", "state" })
public class AtsSource {

	protected int id;
	protected SourceState state;

	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public SourceState getState() {
		return state;
	}

	public void setState(SourceState value) {
		this.state = value;
	}
}
