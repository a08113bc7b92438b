package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.utility.awarer.BoolValue;
import com.alroza.utility.awarer.IntValue;

import jakarta.xml.bind.annotation.XmlTransient;

/**
 * 
 * This Class is the Value of boolean and contains status value.
 * 
 *
 */
public class FacilityBoolValue extends BoolValue {

    @XmlTransient
    public IntValue id; // IntValue is for status id

    @Override
    public synchronized void setValue(boolean newValue) {
        boolean inform = false;
        if (newValue != value) {
            inform = true;
        }

        super.setValue(newValue);

        if (inform && this.awarer != null && this.id != null && this.awarer instanceof StatusListener) {
            ((StatusListener) this.awarer).onEvent(this.id.value());
        }
    }

}
