package com.alroza.ppbe.center.core.xml.loglist.action;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * 
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.alroza.ppbe.center.core.xml.loglist.action package.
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

	private final static QName _Result_QNAME = new QName("", "result");
	private final static QName _LogListAction_QNAME = new QName("", "logListAction");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.alroza.ppbe.center.core.xml.loglist.action
	 * 
	 */
	public ObjectFactory() {
		/* no initialization necessary */
	}

	/**
	 * Create an instance of {@link LogListAction }
	 * 
	 */
	public LogListAction createLogListAction() {
		return new LogListAction();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link Result }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "result")
	public JAXBElement<Result> createResult(Result value) {
		return new JAXBElement<Result>(_Result_QNAME, Result.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link LogListAction }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "logListAction")
	public JAXBElement<LogListAction> createLogListAction(LogListAction value) {
		return new JAXBElement<LogListAction>(_LogListAction_QNAME, LogListAction.class, null, value);
	}
}
