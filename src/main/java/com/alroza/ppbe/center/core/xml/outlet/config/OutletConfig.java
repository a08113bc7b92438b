/*
 * Wraps a single Outlet as the body of an outletConfig element. Without a root annotation, it is
 * marshalled as a root through ObjectFactory.createOutletConfig.
 */
package com.alroza.ppbe.center.core.xml.outlet.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutletConfig", propOrder = { "outlet" })
public class OutletConfig {

	protected Outlet outlet;

	public Outlet getOutlet() {
		return outlet;
	}

	public void setOutlet(Outlet value) {
		this.outlet = value;
	}

}
