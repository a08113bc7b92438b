/*
 * Plain bean describing one node: its id, name, numeric type and icon, each stored as set.
 */
package com.alroza.ppbe.center.web.model.recipients;

public class NodeData {
	private Long id;
	private String name;
	/**
	 * Primitive int, so it reads 0 until set, while id, a Long, reads null.
	 */
	private int type;
	private String icon;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
