/*
 * A String holder that notifies a StatusListener awarer with the id's value when setValue stores a
 * new non-null text. Nothing is reported until both an awarer and an id are attached.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import com.alroza.ppbe.center.core.status.StatusListener;
import com.alroza.utility.awarer.IntValue;
import com.alroza.utility.awarer.StringValue;

import jakarta.xml.bind.annotation.XmlTransient;

/**
 * 
 * This Class is used the String Value for status.
 * 
 *
 */
public class FacilityStringValue extends StringValue {

    @XmlTransient
    public IntValue id;

    @Override
    public synchronized void setValue(String newValue) {
        boolean inform = false;
        // Only non-null input can raise an event: "A" to "A" is silent, "A" to "B" notifies, and
        // "B" to null stores null without notifying.
        if (newValue != null) {
            if (!newValue.equals(this.value)) {
                inform = true;
            }
        }

        super.setValue(newValue);

        if (inform && this.awarer != null && this.id != null && this.awarer instanceof StatusListener) {
            ((StatusListener) this.awarer).onEvent(this.id.value());
        }
    }

}
