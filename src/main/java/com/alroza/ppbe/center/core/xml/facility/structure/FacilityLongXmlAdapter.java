/*
 * Converts between a plain Long in XML and a FacilityLongValue wrapper, for fields that carry this
 * adapter.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This Class is used to marshal and unmarshal xml of FacilityLongValue.
 * 
 * 
 *
 */
public class FacilityLongXmlAdapter extends XmlAdapter<Long, FacilityLongValue> {

    @Override
    public Long marshal(FacilityLongValue facilityValue) throws Exception {
        return facilityValue.value();
    }

    @Override
    public FacilityLongValue unmarshal(Long raw) throws Exception {
        FacilityLongValue value = new FacilityLongValue();
        // Fills the value through setUnwareValue rather than the overridden setValue, so reading
        // XML builds a wrapper with no id attached.
        value.setUnwareValue(raw);
        return value;
    }
}
