/*
 * Response body for the outlet configuration exchange, holding one Outlet. It carries its own root
 * annotation for the successful element, which the package's ObjectFactory also declares.
 */
package com.alroza.ppbe.center.core.xml.outlet.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Successful", propOrder = { "outlet" })
@XmlRootElement(name = "successful")
public class Successful {

	protected Outlet outlet;

	public Outlet getOutlet() {
		return outlet;
	}

	public void setOutlet(Outlet value) {
		this.outlet = value;
	}

}
