/*
 * Describes a context menu as one optional MenuItem per action, bound to XML through its fields in
 * the propOrder sequence. A null field is left out of the marshalled XML, so a missing element
 * means the action is absent. A present item carries its own enabled flag. Only details is marked
 * required, and nothing here links one item to another or checks combinations of them.
 */
package com.alroza.ppbe.center.core.xml.management.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContextMenu", propOrder = { "install", "shutdown", "restart", "start",
		"computers", "powerOff", "powerOn", "powerCycle", "mute",
		"batteryTest", "locate", "alarmOn", "alarmOff", "addGroup", "addDevice",
		"addLoad", "rename", "move", "uninstall","remove", "expandAll", "collapseAll",
		"details", "preferSource", "preferSourceA", "preferSourceB", "preferSourceNone", "settings" })
public class ContextMenu {

	// propOrder must name every one of these fields exactly. If a field is added, renamed or
	// removed without updating it, JAXB rejects the class when the context is built.
	protected MenuItem install;
	protected MenuItem shutdown;
	protected MenuItem restart;
	protected MenuItem start;
	protected MenuItem computers;
	protected MenuItem powerOff;
	protected MenuItem powerOn;
	protected MenuItem powerCycle;
	protected MenuItem mute;
	protected MenuItem batteryTest;
	protected MenuItem locate;
	protected MenuItem alarmOn;
	protected MenuItem alarmOff;
	protected MenuItem addGroup;
	protected MenuItem addDevice;
	protected MenuItem addLoad;
	protected MenuItem rename;
	protected MenuItem move;
	protected MenuItem uninstall;
	protected MenuItem remove;
	protected MenuItem expandAll;
	protected MenuItem collapseAll;
	// This is the one item marked required in the mapped schema, but its setter still accepts
	// null.
	@XmlElement(required = true)
	protected MenuItem details;
	// The four preferSource items are separate fields, and nothing in this class relates their
	// enabled flags to each other.
	protected MenuItem preferSource;
	protected MenuItem preferSourceA;
	protected MenuItem preferSourceB;
	protected MenuItem preferSourceNone;
	protected MenuItem settings;
	
	// The field-access binding does not use these accessors; they serve only Java code, so
	// renaming one does not change the XML.
	public MenuItem getInstall() {
		return install;
	}

	// Setters store the reference they are given. Passing one MenuItem to two setters ties both
	// actions to the same enabled flag.
	public void setInstall(MenuItem value) {
		this.install = value;
	}

	public MenuItem getShutdown() {
		return shutdown;
	}

	public void setShutdown(MenuItem value) {
		this.shutdown = value;
	}

	public MenuItem getRestart() {
		return restart;
	}

	public void setRestart(MenuItem value) {
		this.restart = value;
	}

	public MenuItem getStart() {
		return start;
	}

	public void setStart(MenuItem value) {
		this.start = value;
	}

	public MenuItem getComputers() {
		return computers;
	}

	public void setComputers(MenuItem value) {
		this.computers = value;
	}
	
	public MenuItem getPowerOff() {
		return powerOff;
	}

	public void setPowerOff(MenuItem value) {
		this.powerOff = value;
	}
	
	public MenuItem getPowerOn() {
		return powerOn;
	}

	public void setPowerOn(MenuItem value) {
		this.powerOn = value;
	}

	public MenuItem getPowerCycle() {
		return powerCycle;
	}

	public void setPowerCycle(MenuItem value) {
		this.powerCycle = value;
	}

	public MenuItem getMute() {
		return mute;
	}

	public void setMute(MenuItem value) {
		this.mute = value;
	}

	public MenuItem getBatteryTest() {
		return batteryTest;
	}

	public void setBatteryTest(MenuItem value) {
		this.batteryTest = value;
	}

	public MenuItem getLocate() {
		return locate;
	}

	public void setLocate(MenuItem value) {
		this.locate = value;
	}

	public MenuItem getAlarmOn() {
		return alarmOn;
	}

	public void setAlarmOn(MenuItem value) {
		this.alarmOn = value;
	}

	public MenuItem getAlarmOff() {
		return alarmOff;
	}

	public void setAlarmOff(MenuItem value) {
		this.alarmOff = value;
	}

	public MenuItem getAddGroup() {
		return addGroup;
	}

	public void setAddGroup(MenuItem value) {
		this.addGroup = value;
	}

	public MenuItem getAddDevice() {
		return addDevice;
	}

	public void setAddDevice(MenuItem value) {
		this.addDevice = value;
	}

	public MenuItem getAddLoad() {
		return addLoad;
	}

	public void setAddLoad(MenuItem value) {
		this.addLoad = value;
	}

	public MenuItem getRename() {
		return rename;
	}

	public void setRename(MenuItem value) {
		this.rename = value;
	}

	public MenuItem getMove() {
		return move;
	}

	public void setMove(MenuItem value) {
		this.move = value;
	}
	

	// The accessors list remove before uninstall. The XML order comes only from propOrder, which
	// puts uninstall first.
	public MenuItem getRemove() {
		return remove;
	}

	public void setRemove(MenuItem value) {
		this.remove = value;
	}
	
	public MenuItem getUninstall() {
		return uninstall;
	}

	public void setUninstall(MenuItem value) {
		this.uninstall = value;
	}

	public MenuItem getExpandAll() {
		return expandAll;
	}

	public void setExpandAll(MenuItem value) {
		this.expandAll = value;
	}

	public MenuItem getCollapseAll() {
		return collapseAll;
	}

	public void setCollapseAll(MenuItem value) {
		this.collapseAll = value;
	}

	// Returns null unless the item was set or unmarshalled, even though the element is required.
	public MenuItem getDetails() {
		return details;
	}

	public void setDetails(MenuItem value) {
		this.details = value;
	}

	public MenuItem getPreferSource() {
		return preferSource;
	}

	// These parameter names differ from the other setters, with no effect on behaviour.
	public void setPreferSource(MenuItem preferSource) {
		this.preferSource = preferSource;
	}

	public MenuItem getPreferSourceA() {
		return preferSourceA;
	}

	public void setPreferSourceA(MenuItem preferSourceA) {
		this.preferSourceA = preferSourceA;
	}

	public MenuItem getPreferSourceB() {
		return preferSourceB;
	}

	public void setPreferSourceB(MenuItem preferSourceB) {
		this.preferSourceB = preferSourceB;
	}

	public MenuItem getPreferSourceNone() {
		return preferSourceNone;
	}

	public void setPreferSourceNone(MenuItem preferSourceNone) {
		this.preferSourceNone = preferSourceNone;
	}

	public MenuItem getSettings() {
		return settings;
	}

	public void setSettings(MenuItem settings) {
		this.settings = settings;
	}
}
