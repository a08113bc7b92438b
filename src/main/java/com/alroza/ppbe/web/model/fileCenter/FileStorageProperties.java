/*
 * Spring binds the file.* keys onto these setters; FileStorageService reads the upload and cert
 * directories once, in its constructor, so later changes here do not reach it.
 */
package com.alroza.ppbe.web.model.fileCenter;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Working directories of uploaded files, certificates (keystores) and external commands (file.* in application.properties).
 */
@ConfigurationProperties(prefix = "file")
public class FileStorageProperties {

	/**
	 * Must be set before FileStorageService is built, since its constructor passes it to
	 * Paths.get.
	 */
	private String uploadDir;

	private String certDir;

	private String extcmdDir;

	public String getUploadDir() {
		return uploadDir;
	}

	public void setUploadDir(String uploadDir) {
		this.uploadDir = uploadDir;
	}

	public String getCertDir() {
		return certDir;
	}

	public void setCertDir(String certDir) {
		this.certDir = certDir;
	}

	public String getExtcmdDir() {
		return extcmdDir;
	}

	public void setExtcmdDir(String extcmdDir) {
		this.extcmdDir = extcmdDir;
	}
}
