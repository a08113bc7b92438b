/*
 * Describes a device group for XML binding: its id, parent id, name, owning ManagementView, high
 * and low thresholds, and total load. Most fields are change-notifying wrappers that JAXB converts
 * to plain values through the Facility adapters. The setters route through each wrapper's
 * setValue, so a change would reach a StatusListener once the wrapper has an awarer and id, while
 * the getters unwrap the current value.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.ManagementView;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;

/**
 * This Class is used to group devices.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Group", propOrder = { "id", "parentId", "name", "belongView", "highThreshold", "lowThreshold",
        "totalLoad" })
public class Group {

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue id = new FacilityIntValue();

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue parentId = new FacilityIntValue();

    @XmlJavaTypeAdapter(FacilityStringXmlAdapter.class)
    @XmlElement(required = true)
    protected FacilityStringValue name = new FacilityStringValue();

    @XmlElement(required = true)
    protected ManagementView belongView;

    // Created in the field initializer, so it already exists when the constructor body sets its
    // default.
    @XmlJavaTypeAdapter(FacilityLongXmlAdapter.class)
    protected FacilityLongValue highThreshold = new FacilityLongValue();

    @XmlJavaTypeAdapter(FacilityLongXmlAdapter.class)
    protected FacilityLongValue lowThreshold;

    @XmlJavaTypeAdapter(FacilityLongXmlAdapter.class)
    protected FacilityLongValue totalLoad;

    // Seeds the defaults through setUnwareValue: -1 for both thresholds, which the availability
    // checks read as not set, and 0 for total load.
    public Group() {
        highThreshold.setUnwareValue(-1L);
        lowThreshold = new FacilityLongValue();
        lowThreshold.setUnwareValue(-1L);
        totalLoad = new FacilityLongValue();
        totalLoad.setUnwareValue(0L);
    }

    public int getId() {
        return id.value();
    }

    // Goes through FacilityIntValue.setValue, so setting the same id again raises no event.
    public void setId(int value) {
        this.id.setValue(value);
    }

    public int getParentId() {
        return parentId.value();
    }

    public void setParentId(int value) {
        this.parentId.setValue(value);
    }

    public String getName() {
        return name.value();
    }

    public String getFormatName() {
        return "group(" + name.value() + ")";
    }

    // Appends "group__system_logs" to params and puts the list's new size after "%-"; with an
    // empty list and a group named A, the result is "%-1(A)". The caller's list is changed in
    // place.
    public String getFormatName(ArrayList<String> params) {
        params.add("group__system_logs");
        return "%-" + params.size() + "(" + name.value() + ")";
    }

    public void setName(String value) {
        this.name.setValue(value);
    }

    public ManagementView getBelongView() {
        return this.belongView;
    }

    public void setBelongView(ManagementView value) {
        this.belongView = value;
    }

    public long getHighThreshold() {
        return highThreshold.value();
    }

    public void setHighThreshold(long value) {
        this.highThreshold.setValue(value);
    }

    public long getLowThreshold() {
        return lowThreshold.value();
    }

    public void setLowThreshold(long value) {
        this.lowThreshold.setValue(value);
    }

    // A threshold counts as set only when it is zero or more, so the -1 default gives false and 0
    // gives true; the low-threshold check below works the same way.
    public boolean isHighThresholdAvailable() {
        return highThreshold.value() >= 0 ? true : false;
    }

    public boolean isLowThresholdAvailable() {
        return lowThreshold.value() >= 0 ? true : false;
    }

    public long getTotalLoad() {
        return totalLoad.value();
    }

    public void setTotalLoad(long value) {
        this.totalLoad.setValue(value);
    }
}
