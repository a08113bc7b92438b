package com.alroza.ppbe.center.core.xml.help;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * 
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.alroza.ppbe.center.core.xml.help package.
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

	private final static QName _BuildInfo_QNAME = new QName("", "buildInfo");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.alroza.ppbe.center.core.xml.help
	 * 
	 */
	public ObjectFactory() {
		/* no initialization necessary */
	}

	/**
	 * Create an instance of {@link BuildInfo }
	 * 
	 */
	public BuildInfo createBuildInfo() {
		return new BuildInfo();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link BuildInfo }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "buildInfo")
	public JAXBElement<BuildInfo> createBuildInfo(BuildInfo value) {
		return new JAXBElement<BuildInfo>(_BuildInfo_QNAME, BuildInfo.class, null, value);
	}
}
