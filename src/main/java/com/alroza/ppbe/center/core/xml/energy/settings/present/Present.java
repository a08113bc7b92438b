/*
 * JAXB root element present that reports energy cost, CO2 emitted in kilograms and in pounds, and
 * a success flag, in that element order.
 */
package com.alroza.ppbe.center.core.xml.energy.settings.present;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Present", propOrder = {
    "energyCost",
    "co2EmittedKg",
    "co2EmittedLb",
    "success"
})
@XmlRootElement(name = "present")
public class Present {

    // All four fields are primitives, so missing elements leave 0.0f or false rather than null;
    // required affects only the schema.
    @XmlElement(required = true)
    private float energyCost;
    @XmlElement(required = true)
    private float co2EmittedKg;
    // Stored apart from co2EmittedKg; nothing here converts one into the other, so each must be
    // set on its own.
    @XmlElement(required = true)
    private float co2EmittedLb;
    @XmlElement(required = true)
    private boolean success;

    public float getEnergyCost() {
        return energyCost;
    }

    public float getCo2EmittedKg() {
        return co2EmittedKg;
    }

    public float getCo2EmittedLb() {
        return co2EmittedLb;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEnergyCost(float value) {
        this.energyCost = value;
    }

    public void setCo2EmittedKg(float value) {
        this.co2EmittedKg = value;
    }

    public void setCo2EmittedLb(float value) {
        this.co2EmittedLb = value;
    }

    public void setSuccess(boolean value) {
        this.success = value;
    }

}
