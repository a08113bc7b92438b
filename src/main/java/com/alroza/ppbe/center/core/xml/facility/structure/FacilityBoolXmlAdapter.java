/*
 * Converts between a plain Boolean in XML and a FacilityBoolValue wrapper, for fields that carry
 * this adapter.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This Class is used to marshal and unmarshal xml of FacilityBoolValue.
 * 
 * 
 *
 */
public class FacilityBoolXmlAdapter extends XmlAdapter<Boolean, FacilityBoolValue> {

    @Override
    public Boolean marshal(FacilityBoolValue facilityValue) throws Exception {
        return facilityValue.value();
    }

    /**
     * Builds a fresh wrapper for each value read; unlike the int, long, float and string adapters,
     * it fills the value through setValue rather than setUnwareValue.
     */
    @Override
    public FacilityBoolValue unmarshal(Boolean raw) throws Exception {
        FacilityBoolValue value = new FacilityBoolValue();
        value.setValue(raw);
        return value;
    }
}
