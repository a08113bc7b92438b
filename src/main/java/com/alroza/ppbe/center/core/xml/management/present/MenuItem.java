/*
 * Carries one menu action's enabled flag.
 */
package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MenuItem", propOrder = { "enabled" })
public class MenuItem {

	protected boolean enabled;
	
	// JAXB needs this no-argument constructor to create instances while unmarshalling. enabled
	// then stays false unless its element is present.
	public MenuItem() {
	}

	public MenuItem(boolean enable) {
		this.enabled = enable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}
}
