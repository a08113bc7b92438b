/*
 * Describes a vCenter server node for XML binding. It extends VMServer with a plugin flag. The
 * constructor calls the superclass first, then installs fresh wrappers and defaults for the
 * inherited fields, and marks the node as VIRTUAL_CENTER. It also seeds seven default event
 * actions whose event ids come from EventCatalog. Group membership is a lazily created id list to
 * which addGroupId adds only ids that are not yet present.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityStringValue;
import com.alroza.ppbe.core.event.EventCatalog;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * propOrder names only the subclass's own property; the inherited fields keep the element order
 * that the superclass mapping defines.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmvCenter", propOrder = { "isvCenterPlugin" })
public class VmvCenter extends VMServer {

	@XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
	protected FacilityBoolValue isvCenterPlugin;

	// Running after super(), these assignments replace whatever the superclass placed in the
	// inherited fields, so the values set here are the ones a new vCenter starts with.
	public VmvCenter() {
		super();
		id = new FacilityIntValue();
		name = new FacilityStringValue();
		address = new FacilityStringValue();
		port = new FacilityIntValue();
		userName = new FacilityStringValue();
		password = new FacilityStringValue();
		untouched = new FacilityBoolValue();
		// A new vCenter starts marked untouched, and with the plugin flag false.
		untouched.setValue(true);
		isvCenterPlugin = new FacilityBoolValue();
		isvCenterPlugin.setValue(false);

		powerSourceId = new FacilityIntValue();
		powerSourceId.setValue(0);
		powerSourceOutlet = new FacilityIntValue();
		powerSourceOutlet.setValue(0);

		useCustomActionSettings = new FacilityBoolValue();
		useCustomActionSettings.setValue(false);

		objectId = new FacilityStringValue();
		objectType = new FacilityStringValue();
		// Object id and type start as empty strings.
		objectId.setValue("");
		objectType.setValue("");

		// Overwrites vmEventActions with a new list, discarding any list the superclass
		// constructor may have set.
		initialVMEventActions();

		this.type = VmNodeType.VIRTUAL_CENTER;
	}

	// Builds the list in a fixed order, with event ids taken from catalog entries 14, 15, 5, 6,
	// 108, 88 and 87. Entries one, three, five and seven each get their own Shutdown; the rest
	// carry none.
	private void initialVMEventActions() {

		vmEventActions = new ArrayList<VMEventAction>();
		EventCatalog eventCatalog = new EventCatalog();
		VMEventAction virtualMachineFailureAction = new VMEventAction(eventCatalog.getEvent(14).getId());
		// Each attached Shutdown starts with invoke false and a delay of -1.
		Shutdown virtualMachineFailureShutdown = new Shutdown();
		virtualMachineFailureShutdown.setInvoke(false);
		virtualMachineFailureShutdown.setShutdownDelay((long) -1);
		virtualMachineFailureAction.setShutdown(virtualMachineFailureShutdown);
		vmEventActions.add(virtualMachineFailureAction);

		// No Shutdown is attached to this action, or to the other two actions added without one.
		VMEventAction disconnectAction = new VMEventAction(eventCatalog.getEvent(15).getId());
		vmEventActions.add(disconnectAction);

		VMEventAction hostRebootAction = new VMEventAction(eventCatalog.getEvent(5).getId());
		Shutdown hostRebootShutdown = new Shutdown();
		hostRebootShutdown.setInvoke(false);
		hostRebootShutdown.setShutdownDelay((long) -1);
		hostRebootAction.setShutdown(hostRebootShutdown);
		vmEventActions.add(hostRebootAction);

		VMEventAction hostUnreachAction = new VMEventAction(eventCatalog.getEvent(6).getId());
		vmEventActions.add(hostUnreachAction);

		VMEventAction vmRebootAction = new VMEventAction(eventCatalog.getEvent(108).getId());
		Shutdown vmRebootShutdown = new Shutdown();
		vmRebootShutdown.setInvoke(false);
		vmRebootShutdown.setShutdownDelay((long) -1);
		vmRebootAction.setShutdown(vmRebootShutdown);
		vmEventActions.add(vmRebootAction);

		VMEventAction vmResetSyncFailEvent = new VMEventAction(eventCatalog.getEvent(88).getId());
		vmEventActions.add(vmResetSyncFailEvent);

		VMEventAction vmResetStarviationAction = new VMEventAction(eventCatalog.getEvent(87).getId());
		Shutdown vmResetStarviationShutdown = new Shutdown();
		vmResetStarviationShutdown.setInvoke(false);
		vmResetStarviationShutdown.setShutdownDelay((long) -1);
		vmResetStarviationAction.setShutdown(vmResetStarviationShutdown);
		vmEventActions.add(vmResetStarviationAction);
	}

	public boolean isIsvCenterPlugin() {
		return isvCenterPlugin.value();
	}

	public void setIsvCenterPlugin(boolean value) {
		this.isvCenterPlugin.setValue(value);
	}

	// Lazily creates the group list so that callers and addGroupId always get a non-null list to
	// read or modify.
	@Override
	public List<Integer> getBelongGroupIds() {

		if (belongGroupIds == null) {
			belongGroupIds = new ArrayList<Integer>();

		}
		return this.belongGroupIds;
	}
	
	/*
	 * Adds the group id unless it is already present.
	 */
	public void addGroupId(int groupId) {
		// Calling the getter first guarantees the list exists before add; contains compares boxed
		// Integer values, so with ids [3], adding 3 leaves [3] and adding 4 gives [3, 4].
		if (!getBelongGroupIds().contains(groupId)) {
			belongGroupIds.add(groupId);
		}

	}

}
