/*
 * An int holder that notifies a StatusListener awarer with the id's value whenever setValue stores
 * a different number. Both an awarer and an id must be attached first; until then, changes are
 * stored silently.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.utility.awarer.IntValue;

import jakarta.xml.bind.annotation.XmlTransient;

/**
 * 
 * This Class is used to contain status value.
 * 
 *
 */
public class FacilityIntValue extends IntValue {

    /**
     * Public so owners can attach a shared id object directly; XmlTransient keeps it out of XML.
     */
    @XmlTransient
    public IntValue id;

    @Override
    public synchronized void setValue(int newValue) {
        boolean inform = false;
        // Plain int comparison: 3 to 3 stores without an event, and 3 to 4 triggers one.
        if (newValue != value) {
            inform = true;
        }

        super.setValue(newValue);

        if (inform && this.awarer != null && this.id != null && this.awarer instanceof StatusListener) {
            ((StatusListener) this.awarer).onEvent(this.id.value());
        }
    }

}
