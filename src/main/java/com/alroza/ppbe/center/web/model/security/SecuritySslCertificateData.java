/*
 * Holds a certificate name, the key pass phrase, the keystore password, an import time and an
 * import result flag, all exposed through getters and setters.
 */
package com.alroza.ppbe.center.web.model.security;

public class SecuritySslCertificateData {

	/**
	 * The time is kept as a String, so its format is whatever the caller supplies; no parsing
	 * happens here.
	 */
	private String importTime;
	/**
	 * The flag is false until it is set, so an unset result reads the same as a failed import.
	 */
	private boolean importResult;
	private String certificateName;
	private String keyPassPhrase;
	private String keystorePassword;
	
	public String getImportTime() {
		return importTime;
	}

	public void setImportTime(String importTime) {
		this.importTime = importTime;
	}

	public boolean getImportResult() {
		return importResult;
	}
	
	public void setImportResult(boolean importResult) {
		this.importResult = importResult;
	}
	
	public String getCertificateName() {
		return certificateName;
	}

	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}

	public String getKeyPassPhrase() {
		return keyPassPhrase;
	}

	public void setKeyPassPhrase(String keyPassPhrase) {
		this.keyPassPhrase = keyPassPhrase;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}
	
}
