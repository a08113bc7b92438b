package com.alroza.ppbe.center.core.xml.facility.structure.vmware;

import com.alroza.ppbe.center.core.xml.facility.structure.FacilityBoolValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntValue;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityIntXmlAdapter;
import com.alroza.ppbe.center.core.xml.facility.structure.FacilityStringValue;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for VmEsxiHost complex type.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VmEsxiHost", propOrder = {
    "vCenterId",
    "clusterId",
    "vmShutdown"
})
public class VmEsxiHost extends VMServer {

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue vCenterId;
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue clusterId;
    @XmlElement(required = true)
    protected VmShutdown vmShutdown;

    public VmEsxiHost() {
        this.id = new FacilityIntValue();
        this.vCenterId = new FacilityIntValue();
        this.vCenterId.setValue(-1);
        this.clusterId = new FacilityIntValue();
        this.clusterId.setValue(-1);
        this.name = new FacilityStringValue();
        this.address = new FacilityStringValue();
        this.userName = new FacilityStringValue();
        this.password = new FacilityStringValue();
        this.untouched = new FacilityBoolValue();
        this.untouched.setValue(true);
        this.powerSourceId = new FacilityIntValue();
        this.powerSourceId.setValue(0);
        this.powerSourceOutlet = new FacilityIntValue();
        this.powerSourceOutlet.setValue(0);
        this.useCustomActionSettings = new FacilityBoolValue();
        this.useCustomActionSettings.setValue(false);
        this.objectId = new FacilityStringValue();
        this.objectType = new FacilityStringValue();
        this.objectId.setValue("");
        this.objectType.setValue("");
        this.type = VmNodeType.ESXI_HOST;
        this.vmShutdown = new VmShutdown();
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

    public int getVCenterId() {
        return vCenterId.value();
    }

    public void setVCenterId(int value) {
        vCenterId.setValue(value);
    }

    public int getClusterId() {
        return clusterId.value();
    }

    public void setClusterId(int value) {
        clusterId.setValue(value);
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
    @Override
    public List<Integer> getBelongGroupIds() {
        if (belongGroupIds == null) {
            belongGroupIds = new ArrayList<>();
        }
        return belongGroupIds;
    }

}
