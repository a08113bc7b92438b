package com.alroza.ppbe.core.xml.webserver.config;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Factory of the web server config package (the config file is read as a JAXBElement).
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _WebServer_QNAME = new QName("", "webServer");

	public WebServer createWebServer() {
		return new WebServer();
	}

	@XmlElementDecl(namespace = "", name = "webServer")
	public JAXBElement<WebServer> createWebServer(WebServer value) {
		return new JAXBElement<WebServer>(_WebServer_QNAME, WebServer.class, null, value);
	}

}
