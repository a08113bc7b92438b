/*
 * Holds one battery's state, test status, capacity, runtime and diagnostic data, bound to XML by
 * JAXB through its fields in the propOrder sequence. Capacity and runtime are FacilityIntValue
 * wrappers written through FacilityIntXmlAdapter. Their getters and setters unwrap them to plain
 * ints, and setAwarer attaches a listener and an id to both wrappers.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Battery", propOrder = {
    "state",
    "batteryTest",
    "capacity",
    "runtime",
    "replacedDate",
    "diagnosticType",
    "diagnosticResult",
    "externalCabinetCount"
})
public class Battery {
    @XmlElement(required = true)
    protected BatteryState state;
    @XmlElement(required = true)
    protected BatteryTestRunning batteryTest;
    // capacity is created here and runtime in the constructor, so both wrappers exist before any
    // setter or setAwarer runs.
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue capacity = new FacilityIntValue();
    @XmlJavaTypeAdapter(FacilityIntXmlAdapter.class)
    protected FacilityIntValue runtime;
    protected String replacedDate;
    protected DiagnosticType diagnosticType;
    protected DiagnosticResult diagnosticResult;
    // Boxed Integer, so it can be null when absent, unlike the wrapped capacity and runtime.
    protected Integer externalCabinetCount;

    // Both numeric values start at -1, and getCapacity and getRuntime return -1 until a real value
    // is set.
    public Battery() {
        capacity.setValue(-1);
        runtime = new FacilityIntValue();
        runtime.setValue(-1);
    }

    public BatteryState getState() {
        return state;
    }

    public void setState(BatteryState value) {
        this.state = value;
    }

    public BatteryTestRunning getBatteryTest() {
        return batteryTest;
    }

    public void setBatteryTest(BatteryTestRunning value) {
        this.batteryTest = value;
    }

    public int getCapacity() {
        return capacity.value();
    }

    public void setCapacity(int value) {
        this.capacity.setValue(value);
    }

    public int getRuntime() {
        return runtime.value();
    }

    public void setRuntime(int value) {
        this.runtime.setValue(value);
    }

    public String getReplacedDate() {
        return replacedDate;
    }

    public void setReplacedDate(String value) {
        this.replacedDate = value;
    }

    public DiagnosticType getDiagnosticType() {
        return diagnosticType;
    }

    public void setDiagnosticType(DiagnosticType value) {
        this.diagnosticType = value;
    }

    public DiagnosticResult getDiagnosticResult() {
        return diagnosticResult;
    }

    public void setDiagnosticResult(DiagnosticResult value) {
        this.diagnosticResult = value;
    }

    public Integer getExternalCabinetCount() {
        return externalCabinetCount;
    }

    public void setExternalCabinetCount(Integer value) {
        this.externalCabinetCount = value;
    }

    // Only capacity and runtime are wired to the listener; the other fields get none. The id is
    // assigned straight to each wrapper's id field.
    public void setAwarer(StatusListener awarer, FacilityIntValue id) {
        capacity.setAwarer(awarer);
        capacity.id = id;
        runtime.setAwarer(awarer);
        runtime.id = id;
    }
}
