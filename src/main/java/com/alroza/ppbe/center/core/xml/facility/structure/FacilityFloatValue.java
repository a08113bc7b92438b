/*
 * A Float holder that tells its awarer when the stored value really changes. Once both a
 * StatusListener awarer and an id are attached, each changing setValue call ends in onEvent with
 * the id's current int.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.utility.awarer.FloatValue;
import com.alroza.utility.awarer.IntValue;

import jakarta.xml.bind.annotation.XmlTransient;

/**
 * 
 * This Class is Value of float and contains status value.
 * 
 *
 */
public class FacilityFloatValue extends FloatValue {

    @XmlTransient
    protected IntValue id;

    @Override
    public synchronized void setValue(Float newValue) {
        boolean inform = false;
        if (newValue == null && value != null) {
            inform = true;
        } else if (newValue != null && value == null) {
            inform = true;
        } else if (newValue != null && newValue.compareTo(value) != 0) {
            inform = true;
        }

        // The change is decided before storing and the listener is called after storing, so the
        // comparison sees the old value and the listener runs once the new one is in place.
        super.setValue(newValue);

        if (inform && this.awarer != null && this.id != null && this.awarer instanceof StatusListener) {
            ((StatusListener) this.awarer).onEvent(this.id.value());
        }
    }

}
