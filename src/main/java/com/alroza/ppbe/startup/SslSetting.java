/*
 * Plain mutable holder for HTTPS start-up settings: a port, a mode number, a module name, a
 * keystore name with two passwords, and a flag for the last import outcome; setters store values
 * unchecked.
 */
package com.alroza.ppbe.startup;

public class SslSetting {

	private int httpsPort;
	/**
	 * Integer whose meaning is left to callers; stays 0 until set.
	 */
	private int httpsMode;
	private String moduleName;
	private String keystore;
	/**
	 * Stored as plain Strings and returned as-is by the getters.
	 */
	private String keyStorePassword;
	private String keyPassword;
	/**
	 * Stays false until a caller records an outcome through the setter.
	 */
	private boolean lastImportResult;
	
	
	public int getHttpsPort() {
		return httpsPort;
	}


	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}


	public int getHttpsMode() {
		return httpsMode;
	}


	public void setHttpsMode(int httpsMode) {
		this.httpsMode = httpsMode;
	}


	public String getModuleName() {
		return moduleName;
	}


	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}


	public String getKeystore() {
		return keystore;
	}


	public void setKeystore(String keystore) {
		this.keystore = keystore;
	}


	public String getKeyStorePassword() {
		return keyStorePassword;
	}


	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}


	public String getKeyPassword() {
		return keyPassword;
	}


	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}


	public boolean isLastImportResult() {
		return lastImportResult;
	}


	public void setLastImportResult(boolean lastImportResult) {
		this.lastImportResult = lastImportResult;
	}

}
