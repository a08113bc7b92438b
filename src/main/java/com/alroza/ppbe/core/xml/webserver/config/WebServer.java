/*
 * Root element webServer of the web server config file, mapped by field. It holds the current
 * HTTPS mode and port alongside lastHttpsMode and lastHttpsPort, and the last pair can only be set
 * through this class.
 */
package com.alroza.ppbe.core.xml.webserver.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Web server settings stored in the web server config file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebServer", propOrder = {"httpsMode", "httpsPort", "lastHttpsMode", "lastHttpsPort"})
@XmlRootElement(name = "webServer")
public class WebServer {

	protected HttpsMode httpsMode;
	// The ports are Integer, so a missing element gives null rather than 0, and callers must
	// handle null.
	protected Integer httpsPort;
	protected HttpsMode lastHttpsMode;
	protected Integer lastHttpsPort;

	public HttpsMode getHttpsMode() {
		return httpsMode;
	}

	public void setHttpsMode(HttpsMode value) {
		this.httpsMode = value;
	}

	public Integer getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(Integer value) {
		this.httpsPort = value;
	}

	public void setLastHttpsMode(HttpsMode value) {
		this.lastHttpsMode = value;
	}

	public void setLastHttpsPort(Integer value) {
		this.lastHttpsPort = value;
	}

}
