/*
 * Names one storage entry in a VM summary along with its status and type, each a plain string that
 * stays null until set.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class Storage {
	private String name;
	private String status;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
