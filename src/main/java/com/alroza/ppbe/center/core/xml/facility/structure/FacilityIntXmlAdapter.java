/*
 * Converts between a plain Integer in XML and a FacilityIntValue wrapper, for fields that carry
 * this adapter.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This Class is used to marshal and unmarshal xml of FacilityIntValue.
 * 
 * 
 *
 */
public class FacilityIntXmlAdapter extends XmlAdapter<Integer, FacilityIntValue> {

    @Override
    public Integer marshal(FacilityIntValue facilityValue) throws Exception {
        return facilityValue.value();
    }

    @Override
    public FacilityIntValue unmarshal(Integer raw) throws Exception {
        FacilityIntValue value = new FacilityIntValue();
        // Fills the value through setUnwareValue rather than the overridden setValue, so reading
        // XML builds a wrapper with no id attached.
        value.setUnwareValue(raw);
        return value;
    }
}
