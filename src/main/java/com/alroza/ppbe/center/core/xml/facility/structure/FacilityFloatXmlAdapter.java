/*
 * Converts between a plain Float in XML and a FacilityFloatValue wrapper, for fields that carry
 * this adapter.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * 
 * This Class is used to marshal and unmarshal xml of FacilityFloatValue.
 *
 */
public class FacilityFloatXmlAdapter extends XmlAdapter<Float, FacilityFloatValue> {

    @Override
    public Float marshal(FacilityFloatValue facilityValue) throws Exception {
        return facilityValue.value();
    }

    @Override
    public FacilityFloatValue unmarshal(Float raw) throws Exception {
        FacilityFloatValue value = new FacilityFloatValue();
        // Fills the value through setUnwareValue rather than the overridden setValue; the new
        // wrapper has no id anyway, so setValue could not notify.
        value.setUnwareValue(raw);
        return value;
    }
}
