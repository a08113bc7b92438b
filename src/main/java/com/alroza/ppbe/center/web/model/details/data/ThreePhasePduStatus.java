/*
 * Holds a name with a voltage and a current as boxed Float values for one three-phase entry. Each
 * value stays null until set.
 */
package com.alroza.ppbe.center.web.model.details.data;

public class ThreePhasePduStatus {

    private String name;
    /**
     * Because this is a boxed Float, unboxing it to float while it is still null throws
     * NullPointerException.
     */
    private Float inputVoltage;
    private Float current;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Float getInputVoltage() {
        return inputVoltage;
    }

    public void setInputVoltage(Float inputVoltage) {
        this.inputVoltage = inputVoltage;
    }

    public Float getCurrent() {
        return current;
    }

    public void setCurrent(Float current) {
        this.current = current;
    }

}
