/*
 * Holds the web server's HTTPS mode, HTTPS port and session timeout in a lazily created singleton
 * backed by etc/center/webserver.xml. The constructor fills in defaults of HTTPS disabled on port
 * 53568. loadConfig replaces them with the file's contents once, and saveConfig writes the current
 * values back. The setters change memory only and also store each value in its value holder, so
 * persisting a change needs a saveConfig call.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.core.xml.webserver.config.HttpsMode;
import com.alroza.ppbe.core.xml.webserver.config.WebServer;
import com.alroza.utility.IdleResourceUtil;
import com.alroza.utility.Logger;
import com.alroza.utility.awarer.IntValue;
import com.alroza.utility.awarer.LongValue;
import com.alroza.utility.awarer.StringValue;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class WebServerConfig {

	static final String CONFIG_PATH = "etc/center/webserver.xml";
	private WebServer webServer;
	private boolean loaded = false;

	StringValue httpsModeValue = new StringValue();
	IntValue httpsPortValue = new IntValue();
	StringValue lastHttpsModeValue = new StringValue();
	IntValue lastHttpsPortValue = new IntValue();
	IntValue sessionTimeout = new IntValue();
	IntValue maxConnections = new IntValue();
	LongValue lastModified = new LongValue();
	
	/**
	 * Volatile so that the unsynchronized first read in getInstance sees a fully built instance.
	 */
	private static volatile WebServerConfig instance = null;

	private WebServerConfig() {

		webServer = new WebServer();

		webServer.setHttpsMode(HttpsMode.DISABLE);
		webServer.setHttpsPort(53568);

		webServer.setLastHttpsMode(HttpsMode.DISABLE);
		webServer.setLastHttpsPort(53568);
	}

	public static WebServerConfig getInstance() {
		WebServerConfig ret = instance;
		if (ret != null)
			return ret;
		synchronized (WebServerConfig.class) {
			if (instance == null)
				instance = new WebServerConfig();
			return instance;
		}
	}

	public synchronized void loadConfig() {
		// After one successful read, later calls return at once. A failed read leaves loaded
		// false, so the next call tries the file again.
		if (loaded)
			return;

		FileInputStream fis = null;
		IdleResourceUtil idleResourceUtil = new IdleResourceUtil();
		try {
			fis = new FileInputStream(CONFIG_PATH);

			JAXBContext jc = JAXBContext.newInstance("com.alroza.ppbe.core.xml.webserver.config");
			Unmarshaller u = jc.createUnmarshaller();

			@SuppressWarnings("unchecked")
			WebServer webServer = ((JAXBElement<WebServer>) u.unmarshal(fis)).getValue();
			if (webServer != null) {
				Logger.println("enableHttps: " + webServer.getHttpsMode().name());
				Logger.println("httpsPort: " + webServer.getHttpsPort().intValue());
				this.webServer = webServer;
				loaded = true;
			}
		} catch (JAXBException e) {
			Logger.println(e);
		} catch (FileNotFoundException e) {
			Logger.println(e);
			// A missing file is created from the current in-memory values, which are the
			// constructor defaults unless a setter has already run.
			saveConfig();
		}
		finally {
			idleResourceUtil.cleanUp(fis);
		}
	}

	public void saveConfig() {

		FileOutputStream fos = null;
		IdleResourceUtil idleResourceUtil = new IdleResourceUtil();
		try {

			JAXBContext jc = JAXBContext.newInstance("com.alroza.ppbe.core.xml.webserver.config");
			Marshaller m = jc.createMarshaller();

			// The stream is opened only after the JAXB context and marshaller are built, so a
			// failure there leaves the existing file untouched. Otherwise the file is overwritten.
			fos = new FileOutputStream(CONFIG_PATH);

			m.marshal(webServer, fos);
		} catch (JAXBException e) {
			Logger.println(e);

		} catch (FileNotFoundException e) {
			Logger.println(e);
		}
		finally {
			idleResourceUtil.cleanUp(fos);
		}
	}

	public HttpsMode getHttpsMode() {
		HttpsMode enableHttps = null;
		if (webServer != null) {
			enableHttps = webServer.getHttpsMode();
		}
		return enableHttps;
	}

	public Integer getHttpsPort() {
		Integer httpsPort = null;
		if (webServer != null) {
			httpsPort = webServer.getHttpsPort();
		}
		return httpsPort;
	}

	/**
	 * Updates the in-memory config and httpsPortValue; nothing reaches the disk until saveConfig
	 * runs.
	 */
	public void setHttpsPort(int value) {
		webServer.setHttpsPort(value);
		httpsPortValue.setValue(value);
	}

	public void setHttpsMode(HttpsMode value) {
		webServer.setHttpsMode(value);
		httpsModeValue.setValue(value.name());
	}

	/**
	 * The session timeout lives only in its value holder and is not part of the WebServer object,
	 * so saveConfig does not write it.
	 */
	public void setSessionTimeout(int value) {

		sessionTimeout.setValue(value);
	}

	public Integer getSessionTimeout() {

		return sessionTimeout.value();
	}

}
