/*
 * Holds the input readings of one device for XML binding: a state, three voltage values and three
 * frequency values. Each reading is a FacilityFloatValue that JAXB converts to a plain Float.
 * After construction, setAwarer connects every reading, and the AtsSource, to one StatusListener
 * and one shared id; setters called after that report real changes under that id.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * This Class use to store the input value and states of a device.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Input", propOrder = { "state", "volt", "voltP2", "voltP3", "freq", "freqP2", "freqP3" })
public class Input {

    @XmlElement(required = true)
    protected InputState state;

    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue volt = new FacilityFloatValue();

    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue voltP2;

    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue voltP3;

    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue freq;

    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue freqP2;

    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue freqP3;

    // Lives only in memory, since XmlTransient keeps it out of the bound XML.
    @XmlTransient
    protected AtsSource atsSource;

    // Starts every reading at -1. setValue is used here, but the wrappers' id fields are still
    // null, so no event fires.
    public Input() {
        volt.setValue(-1f);
        voltP2 = new FacilityFloatValue();
        voltP2.setValue(-1f);
        voltP3 = new FacilityFloatValue();
        voltP3.setValue(-1f);
        freq = new FacilityFloatValue();
        freq.setValue(-1f);
        freqP2 = new FacilityFloatValue();
        freqP2.setValue(-1f);
        freqP3 = new FacilityFloatValue();
        freqP3.setValue(-1f);
        atsSource = new AtsSource();
    }

    public InputState getState() {
        return this.state;
    }

    public void setState(InputState value) {
        this.state = value;
    }

    public Float getVolt() {
        return volt.value();
    }

    public void setVolt(Float value) {
        this.volt.setValue(value);
    }

    public Float getVoltP2() {
        return voltP2.value();
    }

    public void setVoltP2(Float value) {
        this.voltP2.setValue(value);
    }

    public Float getVoltP3() {
        return voltP3.value();
    }

    public void setVoltP3(Float value) {
        this.voltP3.setValue(value);
    }

    public Float getFreq() {
        return freq.value();
    }

    public void setFreq(Float value) {
        this.freq.setValue(value);
    }

    public Float getFreqP2() {
        return freqP2.value();
    }

    public void setFreqP2(Float value) {
        this.freqP2.setValue(value);
    }

    public Float getFreqP3() {
        return freqP3.value();
    }

    public void setFreqP3(Float value) {
        this.freqP3.setValue(value);
    }

    public AtsSource getAtsSource() {
        return atsSource;
    }

    // Only replaces the reference; a new AtsSource gets the listener only when setAwarer is called
    // again.
    public void setAtsSource(AtsSource ats) {
        atsSource = ats;
    }

    // Must run after construction, because it uses all six readings and atsSource. All of them
    // share the same id object, so a change in any reading reports the same id.value(), and a
    // later change to that id is seen by all of them.
    public void setAwarer(StatusListener awarer, FacilityIntValue id) {
        volt.setAwarer(awarer);
        volt.id = id;
        voltP2.setAwarer(awarer);
        voltP2.id = id;
        voltP3.setAwarer(awarer);
        voltP3.id = id;
        freq.setAwarer(awarer);
        freq.id = id;
        freqP2.setAwarer(awarer);
        freqP2.id = id;
        freqP3.setAwarer(awarer);
        freqP3.id = id;
        // Hands the same listener and id to the AtsSource, so its notifications use the same id.
        atsSource.setAwarer(awarer, id);
    }

}
