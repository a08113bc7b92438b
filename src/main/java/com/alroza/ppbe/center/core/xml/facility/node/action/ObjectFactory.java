/*
 * JAXB registry for this package's element types. The no-argument methods build empty NodeAction
 * and Successful objects. The one-argument overloads wrap an existing object in a JAXBElement
 * named nodeAction or successful, so it can be marshalled as a root element.
 */
package com.alroza.ppbe.center.core.xml.facility.node.action;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * Both element names use the empty namespace, matching namespace "" on the XmlElementDecl
	 * annotations below.
	 */
	private final static QName _NodeAction_QNAME = new QName("", "nodeAction");
	private final static QName _Successful_QNAME = new QName("", "successful");

	/**
	 * 创建一个新的ObjectFactory
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * 创建一个NodeAction类的实例。
	 * 
	 * @return 返回：NodeAction
	 */
	public NodeAction createNodeAction() {
		return new NodeAction();
	}

	/**
	 * 创建一个Successful类的实例。
	 * 
	 * @return 返回：Successful
	 */
	public Successful createSuccessful() {
		return new Successful();
	}

	/**
	 * 创建一个nodeAction类的实例。
	 * 
	 * @param value 参数：NodeAction
	 * @return 返回：JAXBElement<NodeAction>
	 */
	@XmlElementDecl(namespace = "", name = "nodeAction")
	public JAXBElement<NodeAction> createNodeAction(NodeAction value) {
		// A null scope makes this a global element declaration, and the value is wrapped as given
		// rather than copied.
		return new JAXBElement<NodeAction>(_NodeAction_QNAME, NodeAction.class, null, value);
	}

	/**
	 * 创建一个successful类的实例。
	 * 
	 * @param value 参数：Successful
	 * @return 返回：JAXBElement<Successful>
	 */
	@XmlElementDecl(namespace = "", name = "successful")
	public JAXBElement<Successful> createSuccessful(Successful value) {
		return new JAXBElement<Successful>(_Successful_QNAME, Successful.class, null, value);
	}

}
