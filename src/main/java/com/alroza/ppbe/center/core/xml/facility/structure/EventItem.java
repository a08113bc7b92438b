/*
 * Describes one event entry: an int id, a long time, a sorted set of parameters and an ordered
 * list of parameters for display. JAXB binds the fields directly in the order id, time, parameter,
 * displayParameter. The getters create the collections on first use and hand back the live
 * objects, which callers fill in place.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 
 * This Class is used to saving item detail for a event.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EventItem", propOrder = { "id", "time", "parameter", "displayParameter" })
public class EventItem {

    // Ten named ids in the contiguous range 9991 to 10000; setId accepts any int, so ids outside
    // this range are also possible.
    public static final int EVENT_UNSTABLE = 10000;
    public static final int EVENT_NORMAL = 9999;
    public static final int EVENT_POWER_OFF = 9998;
    public static final int EVENT_SHUTDOWN = 9997;
    public static final int EVENT_UNKNOWN = 9996;
    public static final int EVENT_SUSPEND = 9995;
    public static final int EVENT_STARTED = 9994;
    public static final int EVENT_STARTING = 9993;
    public static final int EVENT_STOPPED = 9992;
    public static final int EVENT_STOPPING = 9991;

    protected int id;
    protected long time;
    // TreeSet keeps the parameters in natural string order and drops duplicates, while
    // displayParameter keeps insertion order and repeats; adding "b", "a", "b" to each gives [a,
    // b] and [b, a, b].
    protected TreeSet<String> parameter; // sorted event parameters
    protected ArrayList<String> displayParameter; // display event parameters

    public int getId() {
        return id;
    }

    public void setId(int value) {
        this.id = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long value) {
        this.time = value;
    }

    // Creates the set on first call, and returns it live rather than as a copy.
    public TreeSet<String> getParameter() {
        if (parameter == null) {
            parameter = new TreeSet<String>();
        }
        return this.parameter;
    }

    public ArrayList<String> getDisplayParameter() {
        if (displayParameter == null) {
            displayParameter = new ArrayList<String>();
        }
        return this.displayParameter;
    }

}
