package com.alroza.ppbe.center.core.xml.loadlist.fetch;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * 
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.alroza.ppbe.center.core.xml.loadlist.fetch package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _LoadListFetch_QNAME = new QName("", "loadListFetch");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.alroza.ppbe.center.core.xml.loadlist.fetch
	 * 
	 */
	public ObjectFactory() {
		/* no initialization necessary */
	}

	/**
	 * Create an instance of {@link LoadListFetch }
	 * 
	 */
	public LoadListFetch createLoadListFetch() {
		return new LoadListFetch();
	}

	/**
	 * Create an instance of {@link LoadInfo }
	 * 
	 */
	public LoadInfo createLoadInfo() {
		return new LoadInfo();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link LoadListFetch }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "loadListFetch")
	public JAXBElement<LoadListFetch> createLoadListFetch(LoadListFetch value) {
		return new JAXBElement<LoadListFetch>(_LoadListFetch_QNAME, LoadListFetch.class, null, value);
	}
}
