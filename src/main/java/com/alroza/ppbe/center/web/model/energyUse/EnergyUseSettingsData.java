/*
 * Holds energy-use settings in a plain mutable bean: a list of country table rows, a selected
 * country code, and a CO2 emission figure with an integer unit code. Every field is read and
 * written through plain getters and setters, with no validation.
 */
package com.alroza.ppbe.center.web.model.energyUse;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyCountryTable;

import java.util.List;

public class EnergyUseSettingsData {
    private List<DbEnergyCountryTable> energyCountryTableList;
    private String countryCode;
    private float co2Emitted;
    /**
     * This is a bare int, so it defaults to 0, as co2Emitted does. The class itself gives no
     * meaning to its values.
     */
    private int co2EmittedUnit;

    public List<DbEnergyCountryTable> getEnergyCountryTableList() {
        return energyCountryTableList;
    }

    public void setEnergyCountryTableList(List<DbEnergyCountryTable> energyCountryTableList) {
        this.energyCountryTableList = energyCountryTableList;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public float getCo2Emitted() {
        return co2Emitted;
    }

    public void setCo2Emitted(float co2Emitted) {
        this.co2Emitted = co2Emitted;
    }

    public int getCo2EmittedUnit() {
        return co2EmittedUnit;
    }

    public void setCo2EmittedUnit(int co2EmittedUnit) {
        this.co2EmittedUnit = co2EmittedUnit;
    }
}
