package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * With field access, every non-transient field is mapped, and JAXB requires each mapped field to
 * be listed in propOrder. Adding a reported field means adding its name here too; the list also
 * fixes the element order in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Output", propOrder = {
    "state",        // state of the output relay
    "volt",         // voltage of the phase 1
    "voltP2",       // voltage of the phase 2
    "voltP3",       // voltage of the phase 3
    "freq",         // frequency phase 1
    "freqP2",       // frequency phase 2
    "freqP3",       // frequency phase 3
    "loadPercentage",   // load percentage of the output
    "loadPercentageP2", // load percentage of the output
    "loadPercentageP3", // load percentage of the output
    "loadCurrent",      // load current of the output
    "loadCurrentP2",    // load current of the output
    "loadCurrentP3",    // load current of the output
    "peakLoadStartTime",
    "peakLoadIssueTime",
    "peakLoad"
})
public class Output {
    @XmlElement(required = true)
    protected OutputState state;    // state of the output

    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue volt;  // voltage of the output

    // for 3-phase only
    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue voltP2;  // voltage of the output

    // for 3-phase only
    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue voltP3;  // voltage of the output

    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue freq;  // frequency of the output

    // for 3-phase only
    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue freqP2;  // frequency of the output

    // for 3-phase only
    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue freqP3;  // frequency of the output

    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue loadPercentage; // percentage of the load

    // for 3-phase only
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue loadPercentageP2; // percentage of the load

    // for 3-phase only
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue loadPercentageP3; // percentage of the load

    // These are plain Floats without the facility adapter. A null reading is omitted from the XML
    // rather than written as -1, and no listener is attached to them in setAwarer.
    protected Float loadCurrent; // current of the load

    // for 3-phase only
    protected Float loadCurrentP2; // current of the load

    // for 3-phase only
    protected Float loadCurrentP3; // current of the load

    /*
     * accumulated load current, negative while nothing is accumulated
     */
    @XmlTransient
    protected Float loadCurrentTotal;

    /*
     * accumulated load current per hour, negative while nothing is accumulated
     */
    @XmlTransient
    protected Float loadCurrentPerHourTotal;

    @XmlTransient
    protected Long loadCurrentPerHour;

    @XmlTransient
    protected Long loadCurrentPeriod;

    @XmlTransient
    protected Integer loadCurrentCount; // current count of the load for calculating the average load

    @XmlTransient
    protected Integer loadCurrentPerHourCount; // current count of the load per hour for calculating the average load per hour


    // The x-load values start at the -1 "not supported" marker, while the hour-period bases start
    // at 0.
    @XmlTransient
    private Float xload = -1.0f;

    @XmlTransient
    private Float xloadHourPeriodBase = 0.0f;

    @XmlTransient
    private Float xuload = -1.0f;

    @XmlTransient
    private Float xuloadHourPeriodBase = 0.0f;

    
    protected Long peakLoadStartTime;
    protected Long peakLoadIssueTime;
    
    @XmlJavaTypeAdapter(FacilityFloatXmlAdapter.class)
    protected FacilityFloatValue peakLoad;

    /**
     * Creates an output with all readings marked as not supported (-1).
     */
    public Output() {
        // Every wrapped reading is created here so the setters and setAwarer can dereference it
        // without a null check. -1 is the "not supported" marker that the getters and the
        // is...Supported checks test for.
        volt = new FacilityFloatValue();
        volt.setValue(-1.0f);

        voltP2 = new FacilityFloatValue();
        voltP2.setValue(-1.0f);

        voltP3 = new FacilityFloatValue();
        voltP3.setValue(-1.0f);

        freq = new FacilityFloatValue();
        freq.setValue(-1.0f);

        freqP2 = new FacilityFloatValue();
        freqP2.setValue(-1.0f);

        freqP3 = new FacilityFloatValue();
        freqP3.setValue(-1.0f);

        loadPercentage = new FacilityIntValue();
        loadPercentage.setValue(-1);

        loadPercentageP2 = new FacilityIntValue();
        loadPercentageP2.setValue(-1);

        loadPercentageP3 = new FacilityIntValue();
        loadPercentageP3.setValue(-1);

        loadCurrent = null;
        loadCurrentP2 = null;
        loadCurrentP3 = null;


        // The accumulator totals start at the negative "nothing accumulated" marker, and the
        // counts start at zero.
        loadCurrentTotal = -1.0f;
        loadCurrentPerHourTotal = -1.0f;

        loadCurrentPerHour = 0L;
        loadCurrentPeriod = 0L;

        loadCurrentCount = 0;
        loadCurrentPerHourCount = 0;

        peakLoad = new FacilityFloatValue();
        peakLoad.setValue(-1.0f);
    }

    /**
     * Gets the value of the state property.
     *
     * @return
     *     possible object is
     *     {@link OutputState }
     *
     */
    public OutputState getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     *
     * @param value
     *     allowed object is
     *     {@link OutputState }
     *
     */
    public void setState(OutputState value) {
        this.state = value;
    }

    /**
     * Gets the value of the volt property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getVolt() {
        return volt.value();
    }

    /**
     * Sets the value of the volt property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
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

    /**
     * Gets the value of the freq property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getFreq() {
        return freq.value();
    }

    /**
     * Sets the value of the freq property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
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

    /**
     * Gets the value of the loadPercentage property.
     *
     * @return
     *      percentage
     *
     */
    public Integer getLoadPercentage() {
        // -1 is the "not supported" marker, so callers get null instead of -1. Any other value,
        // including other negatives, is returned as is.
        if (this.loadPercentage.value() != (-1)) {
            return this.loadPercentage.value();
        }
        return null;    // not supported
    }

    /**
     * Sets the value of the loadPercentage property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setLoadPercentage(Integer value) {
        this.loadPercentage.setValue(value);
    }

    public Integer getLoadPercentageP2() {
        if (this.loadPercentageP2.value() != (-1)) {
            return this.loadPercentageP2.value();
        }
        return null;    // not supported
    }

    public void setLoadPercentageP2(Integer value) {
        this.loadPercentageP2.setValue(value);
    }

    public Integer getLoadPercentageP3() {
        if (this.loadPercentageP3.value() != (-1)) {
            return this.loadPercentageP3.value();
        }
        return null;    // not supported
    }

    public void setLoadPercentageP3(Integer value) {
        this.loadPercentageP3.setValue(value);
    }

    /**
     * Gets the value of the loadCurrent property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getLoadCurrent() {
        return loadCurrent;
    }

    /**
     * Sets the value of the loadCurrent property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setLoadCurrent(Float value) {
        this.loadCurrent = value;
    }

    public Float getLoadCurrentP2() {
        return loadCurrentP2;
    }

    public void setLoadCurrentP2(Float value) {
        this.loadCurrentP2 = value;
    }

    public Float getLoadCurrentP3() {
        return loadCurrentP3;
    }

    public void setLoadCurrentP3(Float value) {
        this.loadCurrentP3 = value;
    }

    /**
     * Gets the value of the loadCurrentTotal property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getLoadCurrentTotal() {
        return this.loadCurrentTotal;
    }

    public Float totalLoadCurrent() {
        return this.loadCurrentTotal;
    }

    /**
     * Adds the value to the loadCurrentTotal property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setLoadCurrentTotal(Float value) {
        // The setter accumulates rather than replaces. A negative total means nothing has been
        // collected yet, so the first value overwrites the sentinel instead of being added to it.
        // Example: starting from -1, adding 2.5 gives 2.5, then adding 3.0 gives 5.5. If the first
        // value passed is negative, the total stays negative and the next call replaces it again.
        if (this.loadCurrentTotal < 0) { // re-initialize
            this.loadCurrentTotal = value;
        }
        else {
            this.loadCurrentTotal += value;
        }
    }

    /**
     * Gets the value of the loadCurrentPerHourTotal property.
     *
     * @return
     *     possible object is
     *     {@link Float }
     *
     */
    public Float getLoadCurrentPerHourTotal() {
        return this.loadCurrentPerHourTotal;
    }

    /**
     * Adds the value to the loadCurrentPerHourTotal property.
     *
     * @param value
     *     allowed object is
     *     {@link Float }
     *
     */
    public void setLoadCurrentPerHourTotal(Float value) {
        // Same accumulate-or-start rule as the load current total. A negative per-hour total is
        // the empty marker, so the first value replaces -1 instead of being added to it.
        if (this.loadCurrentPerHourTotal < 0) { // re-initialize
            this.loadCurrentPerHourTotal = value;
        }
        else {
            this.loadCurrentPerHourTotal += value;
        }
    }

    public Long getLoadCurrentPerHour() {
        return this.loadCurrentPerHour;
    }

    public void setLoadCurrentPerHour(Long value) {
        this.loadCurrentPerHour = value;
    }

    public Long getLoadCurrentPeriod() {
        return this.loadCurrentPeriod;
    }

    public void setLoadCurrentPeriod(Long value) {
        this.loadCurrentPeriod = value;
    }

    public Integer getLoadCurrentCount() {
        return loadCurrentCount;
    }

    public Integer totalLoadCurrentCount() {
        return this.loadCurrentCount;
    }

    /**
     * Increments the load current count.
     */
    public void setLoadCurrentCount() {
        // Each call adds one sample to the count used with loadCurrentTotal. Call it once per
        // value added to the total so the two stay paired.
        this.loadCurrentCount++;
    }

    public Integer getLoadCurrentPerHourCount() {
        return this.loadCurrentPerHourCount;
    }

    /**
     * Increments the load current per hour count.
     */
    public void setLoadCurrentPerHourCount() {
        this.loadCurrentPerHourCount++;
    }

    // Puts the count and the total back to the empty state together, so a later total/count pair
    // never mixes samples from before and after the reset.
    public void resetLoadCurrentTotalCount() {
        this.loadCurrentCount = 0;
        this.loadCurrentTotal = -1.0f;
    }

    // Per-hour counterpart of the reset above; the count and the total must be cleared together.
    public void resetLoadCurrentPerHourTotalCount() {
        this.loadCurrentPerHourCount = 0;
        this.loadCurrentPerHourTotal = -1.0f;
    }

    // Zero counts as available, because only the negative marker means no data.
    public boolean isLoadCurrentTotalAvailable() {
        if (this.loadCurrentTotal >= 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isLoadCurrentPerHourTotalAvailable() {
        if (this.loadCurrentPerHourTotal >= 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Assigns the listener and the id to all reported values.
     *
     * @param awarer
     * @param id
     */
    public void setAwarer(StatusListener awarer, FacilityIntValue id) {
        // All wrapped readings share the same listener and the same id object. The load current
        // fields and the state are plain fields and are not covered.
        this.loadPercentage.setAwarer(awarer);
        this.loadPercentage.id = id;
        this.loadPercentageP2.setAwarer(awarer);
        this.loadPercentageP2.id = id;
        this.loadPercentageP3.setAwarer(awarer);
        this.loadPercentageP3.id = id;
        this.volt.setAwarer(awarer);
        this.volt.id = id;
        this.voltP2.setAwarer(awarer);
        this.voltP2.id = id;
        this.voltP3.setAwarer(awarer);
        this.voltP3.id = id;
        this.freq.setAwarer(awarer);
        this.freq.id = id;
        this.freqP2.setAwarer(awarer);
        this.freqP2.id = id;
        this.freqP3.setAwarer(awarer);
        this.freqP3.id = id;
        this.peakLoad.setAwarer(awarer);
        this.peakLoad.id = id;
    }

    public boolean isXSupported() {
        // Only exactly -1 means unsupported; any other value, including 0 or other negatives,
        // counts as supported.
        if (this.xload != -1) {
            return true;
        }
        return false;
    }

    public float getXLoad() {
        return this.xload;
    }

    public void setXLoad(float xload) {
        this.xload = xload;
    }

    public boolean isXuSpported() {
        // Same exact -1 test as for xload.
        if (this.xuload != -1) {
            return true;
        }
        return false;
    }

    public float getXuLoad() {
        return this.xuload;
    }

    public void setXuLoad(float xuload) {
        this.xuload = xuload;
    }

    public Float getXloadHourPeriodBase() {
        return this.xloadHourPeriodBase;
    }

    public void setXloadHourPeriodBase(Float xloadHourPeriodBase) {
        this.xloadHourPeriodBase = xloadHourPeriodBase;
    }

    public Float getXuloadHourPeriodBase() {
        return this.xuloadHourPeriodBase;
    }

    public void setXuloadHourPeriodBase(Float xuloadHourPeriodBase) {
        this.xuloadHourPeriodBase = xuloadHourPeriodBase;
    }

    public Long getPeakLoadStartTime() {
        return peakLoadStartTime;
    }

    public void setPeakLoadStartTime(Long value) {
        peakLoadStartTime = value;
    }

    public Long getPeakLoadIssueTime() {
        return peakLoadIssueTime;
    }

    public void setPeakLoadIssueTime(Long value) {
        peakLoadIssueTime = value;
    }

    /**
     * Gets the value of the peakLoad property.
     */
    public Float getPeakLoad() {
        return this.peakLoad.value();
    }

    public void setPeakLoad(Float value) {
        this.peakLoad.setValue(value);
    }

    public boolean isPeakLoadSupported() {
        // Exact comparison against the -1.0f set in the constructor; any other stored value
        // reports peak load as supported.
        if (this.peakLoad.value() != (-1.0f)) {
            return true;
        }
        return false;
    }

}
