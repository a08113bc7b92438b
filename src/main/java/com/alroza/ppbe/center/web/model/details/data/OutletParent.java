/*
 * Describes the parent side of an outlet link: the parent's name, an outlet string, a status and a
 * type. All four are text and stay null until set.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class OutletParent {
	private String name;
	private String outlet;
	private String status;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutlet() {
		return outlet;
	}

	public void setOutlet(String outlet) {
		this.outlet = outlet;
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
