/*
 * Holds the event picture for one unit: two communication-lost flags and three lists of EventItem
 * sorted by severity into severes, warnings and infos. JAXB reads and writes the fields directly,
 * in the element order given by propOrder. Callers fill the lists by adding to what the getters
 * return.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This Class is used to saving event.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Event", propOrder = { "networkCommLost", "localCommLost", "severes", "warnings", "infos" })
public class Event {

    // Both flags start as false rather than null, which matters to isInit below.
    protected Boolean networkCommLost = false;

    protected Boolean localCommLost = false;

    protected List<EventItem> severes = new ArrayList<EventItem>();
    protected List<EventItem> warnings = new ArrayList<EventItem>();
    protected List<EventItem> infos = new ArrayList<EventItem>();

    // True only when localCommLost is null; with the false default, a new Event reports false
    // until setLocalCommLost(null) is called.
    public boolean isInit() {
        return localCommLost == null ? true : false;
    }

    public Boolean isNetworkCommLost() {
        return this.networkCommLost;
    }

    public void setNetworkCommLost(Boolean value) {
        this.networkCommLost = value;
    }

    public Boolean isLocalCommLost() {
        return this.localCommLost;
    }

    public void setLocalCommLost(Boolean value) {
        this.localCommLost = value;
    }

    // Rebuilds the list if the field was left null, so callers never get null, and returns the
    // live list, so adding to it changes this Event directly. The other two list getters follow
    // the same pattern.
    public List<EventItem> getSeveres() {
        if (severes == null) {
            severes = new ArrayList<EventItem>();
        }
        return this.severes;
    }

    public List<EventItem> getWarnings() {
        if (warnings == null) {
            warnings = new ArrayList<EventItem>();
        }
        return this.warnings;
    }

    public List<EventItem> getInfos() {
        if (infos == null) {
            infos = new ArrayList<EventItem>();
        }
        return this.infos;
    }

}
