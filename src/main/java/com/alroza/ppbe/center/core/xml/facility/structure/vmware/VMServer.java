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
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for VMServer complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VMServer2", propOrder = {
    "id",
    "name",
    "address",
    "port",
    "userName",
    "password",
    "untouched",
    "serverState",
    "type",
    "powerSourceId",
    "powerSourceOutlet",
    "objectId",
    "objectType",
    "useCustomActionSettings",
    "vmEventActions",
    "belongGroupIds"
})
@XmlSeeAlso({
    VmvCenter.class,
    VmEsxiHost.class
})
public abstract class VMServer {

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue id;
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue name;
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue port;
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue address;
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue userName;
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue password;
    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue untouched;
    @XmlElement(required = true)
    protected VmNodeType type;
    @XmlElement(required = true)
    protected ServerState serverState;
    @XmlJavaTypeAdapter(FacilityBoolXmlAdapter.class)
    protected FacilityBoolValue useCustomActionSettings;
    protected List<VMEventAction> vmEventActions;
    @XmlElement(type = Integer.class)
    protected List<Integer> belongGroupIds;
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue powerSourceId;
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue powerSourceOutlet;
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue objectId;
    /**
     * likes Cluster, HostSystem, and VirtualMachine
     */
    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    protected FacilityStringValue objectType;

    public int getId() {
        return id.value();
    }

    public void setId(int value) {
        id.setValue(value);
    }

    public int getPort() {
        return port.value();
    }

    public void setPort(int value) {
        port.setValue(value);
    }

    public String getName() {
        return name.value();
    }

    public void setName(String value) {
        name.setValue(value);
    }

    public String getAddress() {
        return address.value();
    }

    public void setAddress(String value) {
        address.setValue(value);
    }

    public String getUserName() {
        return userName.value();
    }

    public void setUserName(String value) {
        userName.setValue(value);
    }

    public String getPassword() {
        return password.value();
    }

    public void setPassword(String value) {
        password.setValue(value);
    }

    /**
     * Get the value of the untouched property.
     *
     * @return possible object is {@link Boolean }
     */
    public boolean isUntouched() {
        return untouched.value();
    }

    public void setUntouched(boolean value) {
        untouched.setValue(value);
    }

    public ServerState getServerState() {
        return serverState;
    }

    public void setServerState(ServerState value) {
        this.serverState = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link VmNodeType }
     */
    public VmNodeType getType() {
        return type;
    }

    public void setType(VmNodeType value) {
        this.type = value;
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
        useCustomActionSettings.setValue(value);
    }

    public String getObjectId() {
        return objectId.value();
    }

    public void setObjectId(String value) {
        objectId.setValue(value);
    }

    public String getObjectType() {
        return objectType.value();
    }

    public void setObjectType(String value) {
        objectType.setValue(value);
    }

    /**
     * Gets the value of the vmEventActions property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the vmEventActions property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVmEventActions().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link VMEventAction }
     *
     *
     */
    public List<VMEventAction> getVmEventActions() {
        if (vmEventActions == null) {
            vmEventActions = new ArrayList<>();
        }
        return this.vmEventActions;
    }

    /**
     * Gets the value of the belongGroupIds property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list
     * will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the belongGroupIds property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getBelongGroupIds().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Integer }
     *
     *
     */
    public List<Integer> getBelongGroupIds() {
        if (belongGroupIds == null) {
            belongGroupIds = new ArrayList<>();
        }
        return this.belongGroupIds;
    }

    public FacilityIntValue getPowerSourceId() {
        return powerSourceId;
    }

    public FacilityIntValue getPowerSourceOutlet() {
        return powerSourceOutlet;
    }

}
