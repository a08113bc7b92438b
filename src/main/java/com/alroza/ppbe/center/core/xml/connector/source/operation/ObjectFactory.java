package com.alroza.ppbe.center.core.xml.connector.source.operation;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.alroza.ppbe.center.core.xml.connector.source.operation package.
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

	private final static QName _SetupResult_QNAME = new QName("",
			"setupResult");
	private final static QName _FetchResult_QNAME = new QName("",
			"fetchResult");
	private final static QName _ConnectorSourceSetup_QNAME = new QName("",
			"connectorSourceSetup");
	private final static QName _ConnectorSourceFetch_QNAME = new QName("",
			"connectorSourceFetch");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.alroza.ppbe.center.core.xml.connector.source.operation
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link SetupResult }
	 * 
	 */
	public SetupResult createSetupResult() {
		return new SetupResult();
	}

	/**
	 * Create an instance of {@link Candidate }
	 * 
	 */
	public Candidate createCandidate() {
		return new Candidate();
	}

	/**
	 * Create an instance of {@link ConnectorSourceSetup }
	 * 
	 */
	public ConnectorSourceSetup createConnectorSourceSetup() {
		return new ConnectorSourceSetup();
	}

	/**
	 * Create an instance of {@link Candidates }
	 * 
	 */
	public Candidates createCandidates() {
		return new Candidates();
	}

	/**
	 * Create an instance of {@link FetchResult }
	 * 
	 */
	public FetchResult createFetchResult() {
		return new FetchResult();
	}

	/**
	 * Create an instance of {@link ConnectorSourceFetch }
	 * 
	 */
	public ConnectorSourceFetch createConnectorSourceFetch() {
		return new ConnectorSourceFetch();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link SetupResult }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "setupResult")
	public JAXBElement<SetupResult> createSetupResult(SetupResult value) {
		return new JAXBElement<SetupResult>(_SetupResult_QNAME,
				SetupResult.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link FetchResult }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "fetchResult")
	public JAXBElement<FetchResult> createFetchResult(FetchResult value) {
		return new JAXBElement<FetchResult>(_FetchResult_QNAME,
				FetchResult.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ConnectorSourceSetup }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "connectorSourceSetup")
	public JAXBElement<ConnectorSourceSetup> createConnectorSourceSetup(
			ConnectorSourceSetup value) {
		return new JAXBElement<ConnectorSourceSetup>(_ConnectorSourceSetup_QNAME,
				ConnectorSourceSetup.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link ConnectorSourceFetch }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "connectorSourceFetch")
	public JAXBElement<ConnectorSourceFetch> createConnectorSourceFetch(
			ConnectorSourceFetch value) {
		return new JAXBElement<ConnectorSourceFetch>(_ConnectorSourceFetch_QNAME,
				ConnectorSourceFetch.class, null, value);
	}

}
