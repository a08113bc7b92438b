/*
 * Converts between plain text in XML and a FacilityStringValue wrapper, for fields that carry this
 * adapter.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This Class is used to marshal and unmarshal xml of FacilityStringValue.
 * 
 *
 */
public class FacilityStringXmlAdapter extends XmlAdapter<String, FacilityStringValue> {

    @Override
    public String marshal(FacilityStringValue facilityValue) throws Exception {
        // A null value is written as an empty string, so after a round trip through XML it comes
        // back as "" rather than null.
        if (facilityValue.value() == null) {
            return "";
        } else {
            return facilityValue.value();
        }
    }

    @Override
    public FacilityStringValue unmarshal(String raw) throws Exception {
        FacilityStringValue value = new FacilityStringValue();
        value.setUnwareValue(raw);
        return value;
    }
}
