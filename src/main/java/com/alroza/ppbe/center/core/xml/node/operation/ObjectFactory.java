package com.alroza.ppbe.center.core.xml.node.operation;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.alroza.ppbe.center.core.xml.node.operation package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in
 * this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName NODE_OPERATION_QNAME = new QName("", "nodeOperation");
    private final static QName SUCCESSFUL_QNAME = new QName("", "successful");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.alroza.ppbe.center.core.xml.node.operation
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link NodeOperation }
     * 
     */
    public NodeOperation createNodeOperation() {
        return new NodeOperation();
    }

    /**
     * Create an instance of {@link Successful }
     * 
     */
    public Successful createSuccessful() {
        return new Successful();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link NodeOperation }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "nodeOperation")
    public JAXBElement<NodeOperation> createNodeOperation(NodeOperation value) {
        return new JAXBElement<NodeOperation>(NODE_OPERATION_QNAME, NodeOperation.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Successful }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "successful")
    public JAXBElement<Successful> createSuccessful(Successful value) {
        return new JAXBElement<Successful>(SUCCESSFUL_QNAME, Successful.class, null, value);
    }

}
