package com.alroza.ppbe.center.core.xml.facility.config.control.nodelist;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and
 * Java element interface generated in the
 * com.alroza.ppbe.center.core.xml.facility.config.control.nodelist package.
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

	private final static QName _CtrlNodeListQuery_QNAME = new QName("", "ctrlNodeListQuery");
	private final static QName _Candidates_QNAME = new QName("", "candidates");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.alroza.ppbe.center.core.xml.facility.config.control.nodelist
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link CtrlNodeListQuery }
	 * 
	 */
	public CtrlNodeListQuery createCtrlNodeListQuery() {
		return new CtrlNodeListQuery();
	}

	/**
	 * Create an instance of {@link Candidate }
	 * 
	 */
	public Candidate createCandidate() {
		return new Candidate();
	}

	/**
	 * Create an instance of {@link Immediate }
	 * 
	 */
	public Immediate createImmediate() {
		return new Immediate();
	}

	/**
	 * Create an instance of {@link Candidates }
	 * 
	 */
	public Candidates createCandidates() {
		return new Candidates();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link CtrlNodeListQuery }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "ctrlNodeListQuery")
	public JAXBElement<CtrlNodeListQuery> createCtrlNodeListQuery(
			CtrlNodeListQuery value) {
		return new JAXBElement<CtrlNodeListQuery>(_CtrlNodeListQuery_QNAME,
				CtrlNodeListQuery.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link Candidates }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "candidates")
	public JAXBElement<Candidates> createCandidates(Candidates value) {
		return new JAXBElement<Candidates>(_Candidates_QNAME, Candidates.class,
				null, value);
	}

}
