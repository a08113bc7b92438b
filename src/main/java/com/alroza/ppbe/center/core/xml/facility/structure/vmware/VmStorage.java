/*
 * Maps one virtual-machine storage entry to XML through JAXB. Each wrapper-typed field is
 * converted by the matching Facility*XmlAdapter. The constructor gives every wrapper field an
 * instance and a default value, so the int, String and boolean accessors can unwrap them without
 * null checks. Any number of these entries are gathered in a VmStorages list.
 */
package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityStringValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityStringXmlAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Field access makes JAXB read and write the fields directly, so the getters below, including the
 * lazy list creation, play no part in marshalling; propOrder fixes the order of the child
 * elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmStorage", propOrder = { "id", "name", "objectId", "objectType", "storageType", "powerSourceId",
        "powerSourceOutlet", "vCenterId", "esxiHostIds", "vmShutdown", "useCustomActionSettings", "vmEventActions" })
@XmlRootElement(name = "storages")
public class VmStorage {

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue id = new FacilityIntValue();

    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue name = new FacilityStringValue();

    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue objectId = new FacilityStringValue();

    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue objectType = new FacilityStringValue();

    // Required element; the constructor sets it to LOCAL, so a new storage is never without a
    // type.
    @XmlElement(required = true)
    protected VmStorageType storageType;

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue powerSourceId;

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue powerSourceOutlet;

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue vCenterId;

    // Each element of this list is bound as an Integer; the constructor starts it as an empty
    // list, and no accessor here exposes it.
    @XmlElement(type = Integer.class)
    protected List<Integer> esxiHostIds;


    @XmlElement(required = true)
    protected VmShutdown vmShutdown;

    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue useCustomActionSettings;

    // The constructor leaves this list null; getVmEventActions creates it on first call.
    @XmlElement(required = true)
    protected List<VMEventAction> vmEventActions;

    // The four wrapper fields declared without an initializer get their instances here, with their
    // starting values: power source id and outlet 0, vCenter id -1, custom action settings false.
    public VmStorage() {
        objectId = new FacilityStringValue();
        objectType = new FacilityStringValue();

        // SHARE is the only other constant, so LOCAL is the default unless a caller or
        // unmarshalling replaces it.
        storageType = VmStorageType.LOCAL;

        powerSourceId = new FacilityIntValue();
        powerSourceId.setValue(0);
        powerSourceOutlet = new FacilityIntValue();
        powerSourceOutlet.setValue(0);

        vCenterId = new FacilityIntValue();
        // Starts at -1, unlike the two power-source fields, which start at 0.
        vCenterId.setValue(-1);

        esxiHostIds = new ArrayList<Integer>();

        vmShutdown = new VmShutdown();

        useCustomActionSettings = new FacilityBoolValue();
        useCustomActionSettings.setValue(false);
    }

    // The int, String and boolean getters and setters delegate to the wrapper's value() and
    // setValue(), so they depend on the wrappers the constructor created.
    public int getId() {
        return id.value();
    }

    public void setId(int value) {
        this.id.setValue(value);
    }

    public String getName() {
        return name.value();
    }

    public void setName(String value) {
        this.name.setValue(value);
    }

    public String getObjectId() {
        return objectId.value();
    }

    public void setObjectId(String value) {
        this.objectId.setValue(value);
    }

    public String getObjectType() {
        return objectType.value();
    }

    public void setObjectType(String value) {
        this.objectType.setValue(value);
    }

    public long getPowerSourceId() {
        return powerSourceId.value();
    }

    // The long is narrowed to int by the cast, so only values within int range come back unchanged
    // from getPowerSourceId, which widens the stored int back to long.
    public void setPowerSourceId(long value) {
        this.powerSourceId.setValue((int) value);
    }

    public int getvCenterId() {
        return vCenterId.value();
    }

    public void setvCenterId(int value) {
        this.vCenterId.setValue(value);
    }

    public VmShutdown getVmShutdown() {
        return vmShutdown;
    }

    public void setVmShutdown(VmShutdown value) {
        this.vmShutdown = value;
    }

    public boolean isUseCustomActionSettings() {
        return useCustomActionSettings.value();
    }

    public void setUseCustomActionSettings(boolean value) {
        this.useCustomActionSettings.setValue(value);
    }

    // Creates an empty list on first call and then returns that same list, so callers add actions
    // by mutating the returned list.
    public List<VMEventAction> getVmEventActions() {
        if (vmEventActions == null) {
            vmEventActions = new ArrayList<VMEventAction>();
        }
        return this.vmEventActions;
    }

    public VmStorageType getStorageType() {
        return storageType;
    }

    public void setStorageType(VmStorageType value) {
        this.storageType = value;
    }

    public int getPowerSourceOutlet() {
        return powerSourceOutlet.value();
    }

    public void setPowerSourceOutlet(int value) {
        this.powerSourceOutlet.setValue(value);
    }
}
