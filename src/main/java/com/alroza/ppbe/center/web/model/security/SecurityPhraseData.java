/*
 * Single-field bean holding an encryption key string, stored and returned unchanged.
 */
package com.alroza.ppbe.center.web.model.security;

public class SecurityPhraseData {
	private String encryptionKey;

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}
}
