/*
 * JAXB registry for the outlet configuration messages. It builds empty Successful, OutletConfig
 * and Outlet instances and wraps an OutletConfig or a Successful as the global elements
 * outletConfig and successful. This lets a marshaller write OutletConfig as a document root even
 * though that class has no root-element annotation.
 */
package com.alroza.ppbe.center.core.xml.outlet.config;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _OutletConfig_QNAME = new QName("", "outletConfig");
	private final static QName _Successful_QNAME = new QName("", "successful");

	public ObjectFactory() {
	}

	public Successful createSuccessful() {
		return new Successful();
	}

	public OutletConfig createOutletConfig() {
		return new OutletConfig();
	}

	public Outlet createOutlet() {
		return new Outlet();
	}

	@XmlElementDecl(namespace = "", name = "outletConfig")
	public JAXBElement<OutletConfig> createOutletConfig(OutletConfig value) {
		// A null scope makes this a global element declaration in the empty namespace.
		return new JAXBElement<OutletConfig>(_OutletConfig_QNAME, OutletConfig.class, null, value);
	}

	@XmlElementDecl(namespace = "", name = "successful")
	public JAXBElement<Successful> createSuccessful(Successful value) {
		return new JAXBElement<Successful>(_Successful_QNAME, Successful.class, null, value);
	}

}
