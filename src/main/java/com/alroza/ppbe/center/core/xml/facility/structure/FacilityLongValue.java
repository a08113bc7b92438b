/*
 * A long holder that calls onEvent on a StatusListener awarer, passing the id's int, whenever
 * setValue stores a value different from the current one. The holder reports nothing until both an
 * awarer and an id are set.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.utility.awarer.IntValue;
import com.alroza.utility.awarer.LongValue;

import jakarta.xml.bind.annotation.XmlTransient;

/**
 * 
 * This Class is the long Value for status.
 * 
 *
 */
public class FacilityLongValue extends LongValue {

    @XmlTransient
    public IntValue id;

    @Override
    public synchronized void setValue(long newValue) {
        boolean inform = false;
        // Decided before super.setValue overwrites the field; setting -1 to -1 stays silent, and
        // -1 to 500 notifies.
        if (newValue != value) {
            inform = true;
        }

        super.setValue(newValue);

        if (inform && this.awarer != null && this.id != null && this.awarer instanceof StatusListener) {
            ((StatusListener) this.awarer).onEvent(this.id.value());
        }
    }
}
