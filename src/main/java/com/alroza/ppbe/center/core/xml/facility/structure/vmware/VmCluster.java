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
 * <p>Java class for Cluster complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmCluster", propOrder = {
    "id",
    "objectId",
    "objectType",
    "name",
    "drsSetting",
    "drsEnable",
    "haEnable",
    "vCenterId",
    "vmShutdown",
    "useCustomActionSettings",
    "vmEventActions"
})
@XmlRootElement(name = "clusters")
public class VmCluster {

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue id = new FacilityIntValue();
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue name = new FacilityStringValue();
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue objectId = new FacilityStringValue();
    /**
     * likes Cluster, HostSystem, and VirtualMachine
     */
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue objectType = new FacilityStringValue();
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue drsSetting = new FacilityStringValue();
    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue drsEnable;
    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue haEnable;
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue vCenterId;
    @XmlElement(required = true)
    protected VmShutdown vmShutdown;
    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue useCustomActionSettings;
    @XmlElement(required = true)
    protected List<VMEventAction> vmEventActions;

    public VmCluster() {
        objectId.setValue("");
        objectType.setValue("");
        drsSetting.setValue("");
        drsEnable = new FacilityBoolValue();
        haEnable = new FacilityBoolValue();
        vCenterId = new FacilityIntValue();
        vCenterId.setValue(-1);
        vmShutdown = new VmShutdown();
        useCustomActionSettings = new FacilityBoolValue();
        useCustomActionSettings.setValue(false);
    }

    public int getId() {
        return id.value();
    }

    public void setId(int id) {
        this.id.setValue(id);
    }

    public String getName() {
        return name.value();
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    public String getObjectId() {
        return objectId.value();
    }

    public void setObjectId(String objectId) {
        this.objectId.setValue(objectId);
    }

    public String getObjectType() {
        return objectType.value();
    }

    public void setObjectType(String objectType) {
        this.objectType.setValue(objectType);
    }

    public String getDrsSetting() {
        return drsSetting.value();
    }

    public void setDrsSetting(String drsSetting) {
        this.drsSetting.setValue(drsSetting);
    }

    /**
     * Get the value of the drsEnable property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean getDrsEnable() {
        return drsEnable.value();
    }

    public void setDrsEnable(boolean drsEnable) {
        this.drsEnable.setValue(drsEnable);
    }

    /**
     * Get the value of the haEnable property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean getHaEnable() {
        return haEnable.value();
    }

    public void setHaEnable(boolean haEnable) {
        this.haEnable.setValue(haEnable);
    }

    /**
     * Get the value of the vCenterId property.
     *
     * @return the vCenter id
     */
    public int getvCenterId() {
        return vCenterId.value();
    }

    public void setvCenterId(int vCenterId) {
        this.vCenterId.setValue(vCenterId);
    }

    /**
     * Gets the value of the vmShutdown property.
     *
     * @return possible object is {@link VmShutdown }
     */
    public VmShutdown getVmShutdown() {
        return vmShutdown;
    }

    /**
     * Sets the value of the vmShutdown property.
     *
     * @param value allowed object is {@link VmShutdown }
     */
    public void setVmShutdown(VmShutdown value) {
        this.vmShutdown = value;
    }

    /**
     * Gets the value of the useCustomActionSettings property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isUseCustomActionSettings() {
        return useCustomActionSettings.value();
    }

    public void setUseCustomActionSettings(boolean value) {
        this.useCustomActionSettings.setValue(value);
    }

    /**
     * Gets the value of the vmEventActions property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a * snapshot. Therefore any modification you make to the returned list
     * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the vmEventActions property. *
     * * <p> For example, to add a new item, do as follows: * <pre>   *    getVmEventActions().add(newItem); * </pre> * * * <p> Objects of the following
     * type(s) are allowed in the list {@link VMEventAction } *
     *
     */
    public List<VMEventAction> getVmEventActions() {
        if (vmEventActions == null) {
            vmEventActions = new ArrayList<>();
        }
        return this.vmEventActions;
    }

}
