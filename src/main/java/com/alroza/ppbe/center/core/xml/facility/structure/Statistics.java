/*
 * JAXB-mapped bean carrying a single integer energy status. With field access JAXB writes the
 * field directly, and the int reads 0 when the element is absent.
 */
package com.alroza.ppbe.center.core.xml.facility.structure;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Statistics", propOrder = {
    "energyStatus"
})
public class Statistics {
    protected int energyStatus;

    public int getEnergyStatus() {
        return energyStatus;
    }
    public void setEnergyStatus(int value) {
        this.energyStatus = value;
    }
    
    public void updateLoadPeriod() {};
}
