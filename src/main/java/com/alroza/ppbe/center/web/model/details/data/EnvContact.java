/*
 * Links a contact to an environment entry through five text fields: env and envName, contact and
 * contactName, and contactStatus. Each is null until set, and nothing here checks that a name
 * matches its id.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class EnvContact {
	private String env;
	private String envName;
	private String contact;
	private String contactName;
	private String contactStatus;

	public String getEnv() {
		return env;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public String getEnvName() {
		return envName;
	}

	public void setEnvName(String envName) {
		this.envName = envName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactStatus() {
		return contactStatus;
	}

	public void setContactStatus(String contactStatus) {
		this.contactStatus = contactStatus;
	}
}
