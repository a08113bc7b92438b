/*
 * Carries the host address, host name and language text as three mutable fields with plain
 * accessors.
 */
package com.alroza.ppbe.center.web.model.header;

public class HeaderData {
	private String hostIp;
	private String hostName;
	private String lang;

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
