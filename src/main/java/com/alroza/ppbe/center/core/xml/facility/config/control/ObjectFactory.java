package com.alroza.ppbe.center.core.xml.facility.config.control;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and
 * Java element interface generated in the
 * com.alroza.ppbe.center.core.xml.facility.config.control package.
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

	private final static QName _ConfigControl_QNAME = new QName("", "configControl");
	private final static QName _Successful_QNAME = new QName("", "successful");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.alroza.ppbe.center.core.xml.facility.config.control
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Successful }
	 * 
	 */
	public Successful createSuccessful() {
		return new Successful();
	}

	/**
	 * Create an instance of {@link ControlActions }
	 * 
	 */
	public ControlActions createControlActions() {
		return new ControlActions();
	}

	/**
	 * Create an instance of {@link ConfigControl }
	 * 
	 */
	public ConfigControl createConfigControl() {
		return new ConfigControl();
	}

	/**
	 * Create an instance of {@link ControlAction }
	 * 
	 */
	public ControlAction createControlAction() {
		return new ControlAction();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link ConfigControl }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "configControl")
	public JAXBElement<ConfigControl> createConfigControl(ConfigControl value) {
		return new JAXBElement<ConfigControl>(_ConfigControl_QNAME,
				ConfigControl.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Successful }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "successful")
	public JAXBElement<Successful> createSuccessful(Successful value) {
		return new JAXBElement<Successful>(_Successful_QNAME, Successful.class,
				null, value);
	}

}
