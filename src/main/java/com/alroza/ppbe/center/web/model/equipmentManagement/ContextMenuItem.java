/*
 * Describes one context menu entry, and through childrenMenuItem the entries nested under it, so a
 * whole menu is a tree of these objects.
 */
package com.alroza.ppbe.center.web.model.equipmentManagement;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuItem {
	private MenuItemType type;
	private String name;
	private Boolean available;
	/**
	 * Starts as an empty list, so the getter returns null only after setChildrenMenuItem(null); it
	 * hands out the live list, so adding to it changes this item.
	 */
	private List<ContextMenuItem> childrenMenuItem = new ArrayList<>();

	public MenuItemType getType() {
		return type;
	}

	public void setType(MenuItemType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getAvailable() {
		return available;
	}

	public void setAvailable(Boolean available) {
		this.available = available;
	}

	public List<ContextMenuItem> getChildrenMenuItem() {
		return childrenMenuItem;
	}

	public void setChildrenMenuItem(List<ContextMenuItem> childrenMenuItem) {
		this.childrenMenuItem = childrenMenuItem;
	}
}
