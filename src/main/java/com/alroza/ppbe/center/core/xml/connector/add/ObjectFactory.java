package com.alroza.ppbe.center.core.xml.connector.add;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.alroza.ppbe.center.core.xml.connector.add package.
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

    private final static QName _Message_QNAME = new QName("", "message");
    private final static QName _ConnectorAdd_QNAME = new QName("", "connectorAdd");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.alroza.ppbe.center.core.xml.connector.add
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ConnectorAdd }
     * 
     */
    public ConnectorAdd createConnectorAdd() {
        return new ConnectorAdd();
    }

    /**
     * Create an instance of {@link Message }
     * 
     */
    public Message createMessage() {
        return new Message();
    }

    /**
     * Create an instance of {@link Connector }
     * 
     */
    public Connector createConnector() {
        return new Connector();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Message }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "message")
    public JAXBElement<Message> createMessage(Message value) {
        return new JAXBElement<Message>(_Message_QNAME, Message.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ConnectorAdd }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "connectorAdd")
    public JAXBElement<ConnectorAdd> createConnectorAdd(ConnectorAdd value) {
        return new JAXBElement<ConnectorAdd>(_ConnectorAdd_QNAME, ConnectorAdd.class, null, value);
    }

}
