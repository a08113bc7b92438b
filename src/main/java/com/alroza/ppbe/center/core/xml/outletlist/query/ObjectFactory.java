/*
 * JAXB registry for the outlet list query messages. It creates empty Outlet, Outlets, Successful
 * and OutletListQuery instances. It also wraps OutletListQuery or Successful as the global
 * elements outletListQuery and successful in the empty namespace.
 */
package com.alroza.ppbe.center.core.xml.outletlist.query;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _OutletListQuery_QNAME = new QName("", "outletListQuery");
	private final static QName _Successful_QNAME = new QName("", "successful");

	public ObjectFactory() {
	}

	public Outlet createOutlet() {
		return new Outlet();
	}

	public Outlets createOutlets() {
		return new Outlets();
	}

	public Successful createSuccessful() {
		return new Successful();
	}

	public OutletListQuery createOutletListQuery() {
		return new OutletListQuery();
	}

	@XmlElementDecl(namespace = "", name = "outletListQuery")
	public JAXBElement<OutletListQuery> createOutletListQuery(OutletListQuery value) {
		// Passing null as the scope declares the element globally, so either wrapper can be the
		// root of a document.
		return new JAXBElement<OutletListQuery>(_OutletListQuery_QNAME, OutletListQuery.class, null, value);
	}

	@XmlElementDecl(namespace = "", name = "successful")
	public JAXBElement<Successful> createSuccessful(Successful value) {
		return new JAXBElement<Successful>(_Successful_QNAME, Successful.class, null, value);
	}

}
